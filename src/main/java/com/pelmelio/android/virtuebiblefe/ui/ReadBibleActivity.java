/*
 * Runs the Bible reading screen. It tracks the current book, chapter and scroll position, loads
 * chapter text through a background task, and shows it in a page flipper. Taps on verse spans open
 * a quick-action popup whose items act on the tapped verse or verse range. Lifecycle methods save
 * and restore the position as a line-start character index, and a small dialog-state map that the
 * marker dialogs and verse actions read survives configuration changes. isMarkerModeActive gates
 * every chapter load, so loading, an open popup, multi-select and speech all block new loads, and
 * the public static methods at the end let other classes reach the activity's private members.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmelio.android.common.view.NoteView;
import com.pelmelio.android.internal.virtuebible.DebugLog;
import com.pelmelio.android.internal.virtuebible.TimeFormatter;
import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.TextPatterns;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.MarkerRegistry;
import com.pelmelio.android.internal.virtuebible.MarkerLocation;
import com.pelmelio.android.internal.virtuebible.ModuleInfo;
import com.pelmelio.android.internal.virtuebible.ModuleType;
import com.pelmelio.android.internal.virtuebible.ModuleFiles;
import com.pelmelio.android.internal.virtuebible.ModulesManager;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.internal.virtuebible.Selectable;
import com.pelmelio.android.internal.virtuebible.IndexedSelectable;
import com.pelmelio.android.internal.virtuebible.MultiverseSelectionSpan;
import com.pelmelio.android.internal.virtuebible.VerseTextSpan;
import com.pelmelio.android.internal.virtuebible.TtsController;
import com.pelmelio.android.internal.virtuebible.TtsManagerFactory;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.internal.virtuebible.MarkerGestureListener;
import com.pelmelio.android.internal.virtuebible.IntentLauncher;
import com.pelmelio.android.internal.virtuebible.ReadBibleClickListener;
import com.pelmelio.android.internal.virtuebible.MarkerDialogPositiveListener;
import com.pelmelio.android.internal.virtuebible.VerseOpenClickListener;
import com.pelmelio.android.internal.virtuebible.ShareVerseClickListener;
import com.pelmelio.android.internal.virtuebible.CopyVerseClickListener;
import com.pelmelio.android.internal.virtuebible.AddMemorizerClickListener;
import com.pelmelio.android.internal.virtuebible.VerseActionClickListener;
import com.pelmelio.android.internal.virtuebible.SignInRequiredClickListener;
import com.pelmelio.android.internal.virtuebible.SignInWithBookClickListener;
import com.pelmelio.android.internal.virtuebible.ResetPopupDismissListener;
import com.pelmelio.android.internal.virtuebible.ToggleViewClickListener;
import com.pelmelio.android.internal.virtuebible.ShowNextClickListener;
import com.pelmelio.android.internal.virtuebible.ShowDialogCallback;
import com.pelmelio.android.internal.virtuebible.SelectItemClickListener;
import com.pelmelio.android.internal.virtuebible.ConfirmSelectionClickListener;
import com.pelmelio.android.internal.virtuebible.RemoveDialogDismissListener;
import com.pelmelio.android.internal.virtuebible.MarkerDialogClickListener;
import com.pelmelio.android.internal.virtuebible.MarkerDialogNullCheckListener;
import com.pelmelio.android.internal.virtuebible.OpenVoiceUriClickListener;
import com.pelmelio.android.internal.virtuebible.LoadPassageTask;
import com.pelmelio.android.internal.virtuebible.QuickActionItem;
import com.pelmelio.android.internal.virtuebible.QuickActionPopup;
import com.pelmelio.android.internal.virtuebible.ItemSelectedListener;
import com.pelmelio.android.internal.virtuebible.DialogHelper;
import com.pelmelio.android.internal.virtuebible.FlurryManager;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;
import com.pelmelio.android.virtuebiblefe.ui.widget.BiblePageFlipperView;
import com.pelmelio.android.virtuebiblefe.ui.widget.BiblePageView;
import com.pelmelio.android.virtuebiblefe.ui.widget.ReadBibleTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements MarkerGestureListener, so callbacks for verse taps, marker taps, marker entry
 * selection and next or previous page requests arrive here.
 */
public class ReadBibleActivity extends Activity implements MarkerGestureListener
{
    /**
     * Read once when the class loads; when false, every debug logging branch is skipped.
     */
    private static final boolean debugLogging = AppConfig.isDebug();
    /**
     * Quick-action items built once by createVerseActions in onCreate and added, in list order, to
     * every verse popup that showVerseActions builds.
     */
    private final ArrayList verseActions = new ArrayList();
    private BiblePageFlipperView pageFlipper;
    // model
    private BibleReader bibleData;
    /**
     * Latest chapter load task, kept so onDestroy can cancel it while it is still running.
     */
    private AsyncTask chapterLoader;
    /**
     * Panel made visible only in multi-select mode; passageView inside it shows either the
     * selected range or the mode title.
     */
    private LinearLayout multiSelectPanel;
    private TextView passageView;
    private ReadBibleTitleBarWidget titleBar;
    /**
     * Non-null only while the lock is held: setWakeLockHeld creates it when acquiring and sets it
     * back to null after releasing.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Holds the start verse, the end verse (-1 for a single-verse tap) and the chosen
     * MarkerEntryData. The same map object is returned by onRetainNonConfigurationInstance and
     * taken back in onCreate, so its entries survive rotation.
     */
    private HashMap dialogState;
    private int currentBook;
    private int currentChapter;
    /**
     * 0 means currentOffset is a 1-based verse number; selectVerseSpan uses spans[currentOffset -
     * 1] only in this mode. 1 means currentOffset is a character index of a line start, as written
     * by saveState, addQuickMarker and restoreState.
     */
    private int scrollType;
    /**
     * Its meaning depends on scrollType; showChapterText scrolls to it only when it is above 1.
     */
    private int currentOffset;
    private boolean multiSelectMode;
    private TtsController ttsController;
    /**
     * True while a chapter loads, while saved text is being displayed and while the verse popup is
     * open; isMarkerModeActive reads it to refuse new loads.
     */
    private boolean chapterLoading;
    /**
     * Set by startFromIntent so the first chapter shown after an intent selects the requested
     * verse; showChapterText clears it once the selection is made.
     */
    private boolean pendingSelection = false;
    /**
     * Set by listenTts so that the next onResume keeps the current page instead of reloading it.
     */
    private boolean ttsActive = false;

    @Override
    public boolean onMapTouch(Selectable spanVal, MotionEvent event)
    {
        // The result is true, meaning the touch is consumed, for indexed spans and while speech is
        // playing. It is false only for other spans, so the caller may handle them.
        boolean result = true;
        if (debugLogging)
        {
            DebugLog.logCall("ReadBibleActivity", "handleSpanClick", "span", new Object[]{spanVal});
        }

        if (ttsController != null && ttsController.isSpeaking())
        {
            // consume the touch while text-to-speech is speaking
        }
        else if (spanVal instanceof IndexedSelectable)
        {
            IndexedSelectable span = (IndexedSelectable) spanVal;
            int startIndex = span.getIndex();
            // The tapped index is stored first; the multi-select branch below may replace it with
            // the lower end of the range.
            dialogState.put("key.dialog.state.verse", span.getIndex());

            if (multiSelectMode && (span instanceof MultiverseSelectionSpan))
            {
                MultiverseSelectionSpan tagSpan = (MultiverseSelectionSpan) span;
                int endIndex = tagSpan.getDefaultIndex();

                // Orders the range. For example, tapping verse 7 on a span whose default index is
                // 3 stores start 3 and end 7.
                if (endIndex < startIndex)
                {
                    int tempIndex = endIndex;
                    endIndex = startIndex;
                    startIndex = tempIndex;
                }

                dialogState.put("key.dialog.state.verse", startIndex);
                dialogState.put("key.dialog.state.verse.end", endIndex);
            }
            else
            {
                // -1 marks a single-verse selection for the code that reads dialogState.
                dialogState.put("key.dialog.state.verse.end", -1);
            }

            // Raw screen coordinates are used so the popup appears where the finger touched.
            showVerseActions((int) event.getRawX(), (int) event.getRawY());
        }
        else
        {
            result = false;
        }
        return result;
    }

    @Override
    public void onMarkerEntrySelected(MarkerEntryData marker)
    {
        dialogState.put("key.dialog.state.marker", marker);
        // A value of -1 means no dialog is shown. Only marker types 0, 1 and 2 map to the bookmark
        // (6), note (7) and voice note (8) dialogs built by onCreateDialog.
        int dialogId = -1;

        switch (marker.getType())
        {
            case 0:
                dialogId = 6;
                break;
            case 1:
                dialogId = 7;
                break;
            case 2:
                dialogId = 8;
                break;
        }

        if (dialogId > -1)
        {
            // showDialog builds each id once through onCreateDialog and then calls onPrepareDialog
            // before every showing, which fills in text from the marker just stored.
            showDialog(dialogId);
        }
    }

    @Override
    public void onMarkerTap(MultiverseSelectionSpan tagSpan, MotionEvent event)
    {
        // Only updates the panel text; outside multi-select the tap is ignored.
        if (multiSelectMode)
        {
            int idx = tagSpan.getIndex();
            int defaultIdx = tagSpan.getDefaultIndex();
            // firstIdx is the smaller index and lastIdx the other one. Index 9 with default 4
            // gives first 4, last 9 and a length argument of 5; equal indexes give a length of 0.
            int firstIdx = (defaultIdx < idx) ? defaultIdx : idx;
            int lastIdx = (firstIdx == idx) ? defaultIdx : idx;
            MarkerLocation selection = new MarkerLocation(currentBook, currentChapter, 0, firstIdx, lastIdx - firstIdx);

            passageView.setText(selection.format(bibleData));
        }
    }

    private QuickActionItem createVerseActionItem(int titleResId, int drawableId, View.OnClickListener clickListener)
    {
        if (debugLogging)
        {
            DebugLog.logCall("ReadBibleActivity", "createVerseActionItem", "titleResId, iconResId, listener", new Object[]{titleResId, drawableId, clickListener});
        }

        // Resolves the title string and icon drawable from resources; the listener runs when the
        // item is picked in the popup.
        Resources res = this.getResources();
        String title = res.getString(titleResId);
        Drawable icon = res.getDrawable(drawableId);
        QuickActionItem item = new QuickActionItem(title, icon);
        item.setOnClickListener(clickListener);
        return item;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean result = true;
        // Speaking swaps the standard menu group for the TTS group. The progress item's title and
        // icon then reflect the current show-progress setting.
        boolean tts = ttsController != null && ttsController.isSpeaking();
        menu.setGroupVisible(R.id.menu_group_standard, !tts);
        menu.setGroupVisible(R.id.menu_group_tts, tts);

        if (tts && ttsController != null)
        {
            if (ttsController.isShowProgress())
            {
                menu.findItem(R.id.menu_item_show_ttsProgress).setTitle(R.string.text_hideProgress).setIcon(R.drawable.ic_menu_hide);
            }
            else
            {
                menu.findItem(R.id.menu_item_show_ttsProgress).setTitle(R.string.text_showProgress).setIcon(R.drawable.ic_menu_view);
            }
        }
        // The superclass result decides whether the menu is displayed.
        result = super.onPrepareOptionsMenu(menu);
        return result;
    }

    @Override
    public void showPreviousPage()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "showPreviousPage()");
        }
        // 2 is the previous-chapter request; showNextPage passes 1 and showCurrentPage passes 0.
        this.readChapter(2);
    }

    @Override
    public boolean isMarkerModeActive()
    {
        // && binds tighter than ||, so the speaking check only applies when the controller exists.
        // This returns true while a chapter is loading or the verse popup is open
        // (chapterLoading), during multi-select, or while text-to-speech speaks. readChapter
        // refuses to start a load in all these cases.
        return chapterLoading || multiSelectMode || ttsController != null && ttsController.isSpeaking();
    }

    @Override
    public void showNextPage()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "showNextPage()");
        }
        this.readChapter(1);
    }

    private void showVerseActions(int x, int y)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "showVerseActions()");
        }
        // Reads the start and end verses that onMapTouch has just stored, so it must run after
        // those puts.
        MarkerLocation selection = buildVerseSelection();
        // A new popup is built for each tap and anchored to the page flipper, but it is filled
        // from the shared item list.
        QuickActionPopup actionBar = new QuickActionPopup(pageFlipper);
        actionBar.setTitle(selection.format(bibleData));
        Iterator iterator = verseActions.iterator();

        while (iterator.hasNext())
        {
            QuickActionItem item = (QuickActionItem) iterator.next();
            actionBar.addItem(item);
        }

        actionBar.setOnDismissListener(new ResetPopupDismissListener(this));
        // Marking the popup as open blocks readChapter, so page flips cannot load a new chapter
        // underneath it.
        chapterLoading = true;
        actionBar.show(x, y, true);
    }

    private MarkerLocation buildVerseSelection()
    {
        // Both keys must be present, because unboxing a missing Integer throws a
        // NullPointerException; onMapTouch writes both before calling showVerseActions.
        int startVerse = ((Integer) dialogState.get("key.dialog.state.verse"));
        int endVerse = ((Integer) dialogState.get("key.dialog.state.verse.end"));
        // The last argument is end minus start, so verses 3 to 7 give a start of 3 and a length of
        // 4.
        return new MarkerLocation(currentBook, currentChapter, 0, startVerse, endVerse - startVerse);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (debugLogging)
        {
            DebugLog.logCall("ReadBibleActivity", "onCreateDialog", "id", new Object[]{id});
        }

        // Each case builds its dialog only once; content that changes from marker to marker is
        // filled in by onPrepareDialog.
        switch (id)
        {
            case 3: // select bible

                ModuleInfo currentMod = ModulesManager.getInstance().getCurrentBibleModule();

                if (currentMod == null)
                {
                    // With no current Bible module, no selection dialog is built.
                    return null;
                }

                // The select and confirm listeners share this state map, which starts with the
                // current module stored under SELECTED.
                HashMap state = new HashMap();
                state.put("SELECTED", currentMod);

                List bibles = ModulesManager.getInstance().getInstalledModules(ModuleType.BIBLE);
                // Position of the current module in the installed list, preselected in the choice
                // dialog; it is -1 when the module is not in that list.
                int idx = bibles.indexOf(currentMod);

                Dialog dialog = DialogHelper.createSingleChoiceDialog(this, R.string.title_selectBible, ModuleFiles.namesOf(bibles), idx, new SelectItemClickListener(this, state, bibles), new ConfirmSelectionClickListener(this, state, this), null);

                dialog.setOnDismissListener(new RemoveDialogDismissListener(this));
                return dialog;

            case 5: // show se feature
                return DialogHelper.createFeatureSeDialog(this);

            case 6: // bookmark
                // The title comes from the marker stored when the dialog is first created;
                // onPrepareDialog resets it for later markers.
                AlertDialog bookmarkDialog = DialogHelper.createTwoButtonDialog(this, ((MarkerEntryData) dialogState.get("key.dialog.state.marker")).getTitle(bibleData), LayoutInflater.from(this).inflate(R.layout.dialog_noteview, null), null, R.string.text_openMarker, new MarkerDialogClickListener(this, this), R.string.close, null);
                bookmarkDialog.setInverseBackgroundForced(true);
                bookmarkDialog.setIcon(R.drawable.ic_bookmark);
                return bookmarkDialog;

            case 7: // note
                AlertDialog noteDialog = DialogHelper.createTwoButtonDialog(this, ((MarkerEntryData) dialogState.get("key.dialog.state.marker")).getTitle(bibleData), LayoutInflater.from(this).inflate(R.layout.dialog_noteview, null), null, R.string.text_openMarker, new MarkerDialogNullCheckListener(this, this), R.string.close, null);
                noteDialog.setInverseBackgroundForced(true);
                noteDialog.setIcon(R.drawable.ic_notes);
                return noteDialog;

            case 8: // voice note
                String title = ((MarkerEntryData) dialogState.get("key.dialog.state.marker")).getTitle(bibleData);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_noteview, null);
                // Only the voice note dialog inflates the play button stub into the shared note
                // layout.
                ViewStub playVoiceStub = (ViewStub) view.findViewById(R.id.stub_playVoice);
                View inflated = playVoiceStub.inflate();
                Button buttonPlay = (Button) inflated.findViewById(R.id.btnPlay);
                buttonPlay.setOnClickListener(new OpenVoiceUriClickListener(this, this));
                AlertDialog voiceNoteDialog = DialogHelper.createTwoButtonDialog(this, title, view, null, R.string.text_openMarker, new MarkerDialogPositiveListener(this, this), R.string.close, null);
                voiceNoteDialog.setInverseBackgroundForced(true);
                voiceNoteDialog.setIcon(R.drawable.ic_voicenote);
                return voiceNoteDialog;
        }

        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        BibleReader bibleRef = bibleData;

        switch (id)
        {
            // Bookmarks and notes share one layout: the reference, the last-modified time and the
            // notes, with "-" shown when the notes are empty.
            case 6:
            case 7:
            {
                MarkerEntryData marker = (MarkerEntryData) dialogState.get("key.dialog.state.marker");
                MarkerCategoryData category = marker.getCategory();
                String title = marker.getTitle(bibleRef);
                String reference = marker.getLocation().format(bibleRef);
                String date = TimeFormatter.formatDateTime(marker.getLastModified());
                String notes = marker.getNotes();
                // The category decides whether the note view draws a colored margin, and in which
                // color.
                boolean showMargin = category.hasColor();
                int marginColor = category.getColor();

                String html = String.format("<b>Reference</b><br/>%s<p/><b>Last modified</b><br/>%s<p/><b>Notes</b><br/>%s", reference, date, TextUtils.isEmpty(notes) ? "-" : notes);
                // Html.fromHtml turns the bold labels and breaks into styled text for the note
                // view.
                Spanned content = Html.fromHtml(html);

                NoteView noteView = (NoteView) dialog.findViewById(R.id.noteView);
                noteView.setShouldDrawMargin(showMargin);
                noteView.setMarginColor(marginColor);
                noteView.setText(content);
                dialog.setTitle(title);
                break;
            }

            case 8:
            {
                MarkerEntryData marker = (MarkerEntryData) dialogState.get("key.dialog.state.marker");
                MarkerCategoryData category = marker.getCategory();
                String title = marker.getTitle(bibleRef);
                String reference = marker.getLocation().format(bibleRef);
                boolean showMargin = category.hasColor();
                int marginColor = category.getColor();
                MarkerVoiceData voiceData = marker.getVoiceData();

                // With voice data, the text lists the recording date and duration, and adds the
                // notes and last-modified time only when the notes are non-empty. Without voice
                // data, only the play button is disabled, and the title and text keep whatever
                // they held before.
                if (voiceData != null)
                {
                    String recordDate = TimeFormatter.formatDateTime(voiceData.getRecordDate());
                    String recordLength = TimeFormatter.formatDuration(voiceData.getDuration());
                    String date = TimeFormatter.formatDateTime(marker.getLastModified());
                    String notes = marker.getNotes();
                    String html = null;

                    if (TextUtils.isEmpty(notes))
                    {
                        html = String.format("<b>Reference</b><br/>%s<p/><b>Audio recording date</b><br/>%s<p/><b>Audio duration</b><br/>%s", reference, recordDate, recordLength);
                    }
                    else
                    {
                        html = String.format("<b>Reference</b><br/>%s<p/><b>Audio recording date</b><br/>%s<p/><b>Audio duration</b><br/>%s<p/><b>Notes</b><br/>%s<p/><b>Last modified</b><br/>%s", reference, recordDate, recordLength, notes, date);
                    }

                    Spanned content = Html.fromHtml(html);
                    NoteView noteView = (NoteView) dialog.findViewById(R.id.noteView);
                    noteView.setShouldDrawMargin(showMargin);
                    noteView.setMarginColor(marginColor);
                    noteView.setText(content);
                    dialog.setTitle(title);
                }
                else
                {
                    dialog.findViewById(R.id.btnPlay).setEnabled(false);
                }
            }
        }
    }

    private void showBibleDialog()
    {
        // Builds and shows a fresh dialog on every call, outside the dialog ids managed through
        // showDialog.
        DialogHelper.createLimitedFeatureDialog(this, bibleData).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "onOptionsItemSelected()");
        }
        // Every branch falls through to the superclass call, so the return value is whatever the
        // base class reports.
        switch (item.getItemId())
        {
            case R.id.menu_item_goto:
                IntentLauncher.openSelectBook(this);
                break;
            case R.id.menu_item_viewMarkers:
                IntentLauncher.showMarkerNotes(this);
                break;
            case R.id.menu_item_refresh:
                refreshPage();
                break;
            case R.id.menu_item_settings:
                IntentLauncher.openSettings(this);
                break;
            case R.id.menu_item_history:
                IntentLauncher.openViewHistory(this);
                break;
            case R.id.menu_item_listen:
                // Speaks the whole chapter: verse 1 with a length of the verse count minus 1. A
                // 31-verse chapter gives (1, 30), which ends on verse 31.
                this.listenTts(new MarkerLocation(currentBook, currentChapter, 0, 1, bibleData.getVerseCount(currentBook, currentChapter) - 1));
                break;
            case R.id.menu_item_stop_tts:
                if (ttsController != null)
                {
                    ttsController.stop();
                }
                break;
            case R.id.menu_item_show_ttsProgress:
                if (ttsController != null)
                {
                    // The next onPrepareOptionsMenu swaps this item's title and icon to match the
                    // new setting.
                    ttsController.setShowProgress(!ttsController.isShowProgress());
                }
                break;
            case R.id.menu_item_home:
                IntentLauncher.openHome(this);
                break;
            case R.id.menu_item_quickMarker:
                addQuickMarker();
                break;
            case R.id.menu_item_search:
                IntentLauncher.openSearch(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_readbible, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result for this request code goes to the speech controller instead of triggering a
        // reload.
        if (requestCode == 123456)
        {
            if (ttsController != null)
            {
                ttsController.createTtsInstance(resultCode);
            }
        }
        else if (resultCode == RESULT_OK)
        {
            // reload the page
            refreshPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "onCreate()");
        }
        super.onCreate(savedInstanceState);
        // The volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.setContentView(R.layout.activity_readbible);
        setupTitleBar();
        findMultiSelectViews();
        // The flipper, reader and speech controller must exist before restoreState or
        // startFromIntent runs, because both end in showCurrentPage.
        this.pageFlipper = (BiblePageFlipperView) findViewById(R.id.bpv01);
        bibleData = ReaderFactory.createReader(this);
        // The controller is built on top of the reader, so the reader is created first.
        ttsController = TtsManagerFactory.create(this, bibleData);
        createVerseActions();
        // Non-null only after a configuration change, when it is the map returned by
        // onRetainNonConfigurationInstance.
        Object dialogState = this.getLastNonConfigurationInstance();
        if (dialogState != null)
        {
            this.dialogState = (HashMap) dialogState;
        }
        else
        {
            this.dialogState = new HashMap();
        }
        // A saved bundle takes precedence over the intent, so recreation returns to the saved
        // scroll line rather than to the intent's verse.
        if (savedInstanceState != null)
        {
            restoreState(savedInstanceState);
        }
        else
        {
            startFromIntent();
        }
        this.pageFlipper.requestFocus();
    }

    private void setupTitleBar()
    {
        titleBar = (ReadBibleTitleBarWidget) findViewById(R.id.title_container);
        titleBar.setTitleClickListeners(previousListener, nextListener);
        titleBar.setOnBibleChangedListener(new ShowDialogCallback(this));
    }

    private void findMultiSelectViews()
    {
        multiSelectPanel = (LinearLayout) findViewById(R.id.panelMultiSelect);
        this.passageView = (TextView) findViewById(R.id.passage);
        passageView.setText(R.string.title_multiverseSelectionMode);
        ImageButton clearButton = (ImageButton) findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new ReadBibleClickListener(this));
        ImageButton closeButton = (ImageButton) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new ShowNextClickListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "onNewIntent()");
        }
        super.onNewIntent(intent);
        // The replaced reader and speech controller are closed as in onDestroy.
        if (bibleData != null)
        {
            bibleData.close();
        }
        if (ttsController != null)
        {
            ttsController.release();
        }
        bibleData = ReaderFactory.createReader(this);
        ttsController = TtsManagerFactory.create(this, bibleData);
        // The new intent must be set before startFromIntent runs, because that method reads
        // getIntent().
        this.setIntent(intent);
        this.startFromIntent();
        this.pageFlipper.requestFocus();
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        return this.dialogState;
    }

    @Override
    protected void onStart()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "onStart()");
        }
        super.onStart();
        // Opens the analytics session that onStop ends.
        FlurryManager.startSession(this);
    }

    @Override
    protected void onResume()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "onResume()");
        }
        super.onResume();
        // The progress indicator is shown at once; only the speech branch below hides it here.
        titleBar.showProgress();
        // Registered here and cleared in onPause, so the title bar reports selections only while
        // the activity is resumed.
        titleBar.setOnSelectListener(bibleChangeListener);
        // Any multi-select left over from before the pause is dropped, together with its span.
        exitMultiSelectMode();
        setWakeLockHeld(Preferences.getOptionPrefs().isScreenOn());
        // When TTS is not active, every page re-lays out its text and the chapter is reloaded.
        // The first resume after a listen request only hides the progress indicator.
        if (!this.ttsActive)
        {
            BiblePageFlipperView view;
            view = pageFlipper;
            {
                int i = 0;
                for (final int count = view.getChildCount(); i < count; i++)
                {
                    final BiblePageView page = (BiblePageView) (view.getChildAt(i));
                    if (page != null)
                    {
                        // Each child page of the flipper re-applies the text preferences, so
                        // setting changes show up after returning.
                        page.getTextView().applyPreferences();
                    }
                }
            }
            this.ttsActive = false;
            refreshPage();
        }
        else
        {
            this.ttsActive = false;
            titleBar.hideProgress();
        }
    }

    @Override
    protected void onPause()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "onPause()");
        }
        super.onPause();
        // Speech stops whenever the activity leaves the foreground.
        if (ttsController != null)
        {
            ttsController.stop();
        }
        setWakeLockHeld(false);
        titleBar.clearSelectListener();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "onSaveInstanceState()");
        }
        super.onSaveInstanceState(outState);
        // Runs after the superclass call, so the activity's keys sit beside the view state in the
        // same bundle.
        saveState(outState);
    }

    @Override
    protected void onStop()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "onStop()");
        }
        super.onStop();
        FlurryManager.endSession(this);
    }

    @Override
    public void onDestroy()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "onDestroy()");
        }
        super.onDestroy();
        // Records the top visible line as the last-session marker before the reader is closed.
        saveReadingPosition();
        // A finished or pending task is left alone; only a running task is cancelled, with
        // interruption.
        if (chapterLoader != null && chapterLoader.getStatus() == AsyncTask.Status.RUNNING)
        {
            chapterLoader.cancel(true);
            chapterLoader = null;
        }
        if (bibleData != null)
        {
            bibleData.close();
            bibleData = null;
        }
        if (ttsController != null)
        {
            ttsController.release();
            ttsController = null;
        }
    }

    private void startFromIntent()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "startFromIntent()");
        }

        final Intent i = getIntent();

        // Any other action leaves the book, chapter and page unchanged.
        if ("com.pelmelio.android.virtuebiblefe.READ_BIBLE".equals(i.getAction()))
        {
            int book;
            int chap;
            int offset;
            int scrollType;
            boolean addMarker;
            final Bundle extras = i.getExtras();

            // Missing extras default to book 1, chapter 1, verse mode 0, offset 1 and a history
            // entry.
            if (extras != null)
            { // show certain book/chapter/offset
                book = extras.getInt("com.pelmelio.android.virtuebiblefe.extra_book", 1);
                chap = extras.getInt("com.pelmelio.android.virtuebiblefe.extra_chapter", 1);
                scrollType = extras.getInt("com.pelmelio.android.virtuebiblefe.extra_initial_scrolltype", 0);
                offset = extras.getInt("com.pelmelio.android.virtuebiblefe.extra_initial_location", 1);
                addMarker = extras.getBoolean("com.pelmelio.android.virtuebiblefe.extra_add_history", true);
            }
            else
            { // show first book/chapter
                book = 1;
                chap = 1;
                offset = 1;
                scrollType = 0;
                addMarker = true;
            }

            // Book and chapter are clamped to at least 1; upper bounds are not checked here.
            if (book < 1)
            { // error bounds checking
                book = 1;
            }

            currentBook = book;

            if (chap < 1)
            {
                chap = 1;
            }

            currentChapter = chap;

            switch (scrollType)
            {
                case 0:
                case 1:
                    this.scrollType = scrollType;
                    currentOffset = offset;
                    break;
                default:
                    this.scrollType = 0;
                    currentOffset = offset < 1 ? 1 : offset;
                    break;
            }

            currentOffset = offset;
            this.scrollType = scrollType;

            // Records the position in the marker registry as a history entry unless the intent
            // sets this flag to false.
            if (addMarker)
            {
                MarkerRegistry.getInstance().addMarker(currentBook, currentChapter, this.scrollType, currentOffset);
            }

            this.pendingSelection = true;
            refreshPage();
        }
    }

    /**
     * Restores the model and view state.
     */
    private void restoreState(Bundle state)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "startFromState()");
        }

        // Reads the keys written by saveState.
        int book = state.getInt("com.pelmelio.android.virtuebiblefe.state_book");
        currentBook = book;

        int chapter = state.getInt("com.pelmelio.android.virtuebiblefe.state_chapter");
        currentChapter = chapter;

        // saveState always stores a line-start character index, so the restored offset is
        // interpreted in mode 1.
        int scrollType = 1;
        this.scrollType = scrollType;

        int offset = state.getInt("com.pelmelio.android.virtuebiblefe.state_offset", 0);
        currentOffset = offset;

        // The chapter text saved with the state; when it is missing or empty, showCurrentPage
        // reloads the chapter instead.
        CharSequence text = state.getCharSequence("com.pelmelio.android.virtuebiblefe.state_text");

        if (debugLogging)
        {
            Log.d("ReadBibleActivity", "mCurrentBook=" + currentBook);
            Log.v("ReadBibleActivity", "mCurrentChapter=" + currentChapter);
            Log.v("ReadBibleActivity", "offset=" + currentOffset);
        }

        // Only verse indexes above 1 are copied back; a missing key reads as 0 and leaves
        // dialogState unchanged.
        int verseState = state.getInt("key.dialog.state.verse", 0);
        if (verseState > 1)
        {
            if (dialogState != null)
            {
                dialogState.put("key.dialog.state.verse", verseState);
            }
        }

        showCurrentPage(text);
    }

    /**
     * Saves the model and view state.
     */
    private void saveState(Bundle state)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "saveState()");
        }

        BiblePageView view = pageFlipper.getCurrentPage();
        state.putInt("com.pelmelio.android.virtuebiblefe.state_book", currentBook);
        state.putInt("com.pelmelio.android.virtuebiblefe.state_chapter", currentChapter);

        // Saves the start of the top visible line rather than currentOffset, so a restore lands on
        // the line the user was reading.
        final int offset = currentLineOffset();
        state.putInt("com.pelmelio.android.virtuebiblefe.state_offset", offset);

        // save TextView data
        state.putCharSequence("com.pelmelio.android.virtuebiblefe.state_text", view.getText());

        if (debugLogging)
        {
            Log.d("ReadBibleActivity", "state.getInt(STATE_BOOK)=" + state.getInt("com.pelmelio.android.virtuebiblefe.state_book"));
            Log.v("ReadBibleActivity", "state.getInt(STATE_CHAPTER)=" + state.getInt("com.pelmelio.android.virtuebiblefe.state_chapter"));
            Log.v("ReadBibleActivity", "state.getInt(STATE_OFFSET)=" + state.getInt("com.pelmelio.android.virtuebiblefe.state_offset"));
        }

        // The tapped verse is saved only when a verse tap has stored one.
        Object okey = dialogState.get("key.dialog.state.verse");

        if (okey != null)
        {
            state.putInt("key.dialog.state.verse", ((Integer) okey).intValue());
        }

        // update state
        this.scrollType = 1;
        // currentOffset now matches the saved line start, consistent with scrollType 1, so a later
        // reload scrolls to that same line.
        currentOffset = offset;
    }

    public void showCurrentPage(CharSequence text)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "showCurrentPage()");
        }
        // The title bar is updated first, whether the text comes from a reload or from saved
        // state.
        titleBar.showBookChapter(bibleData, currentBook, currentChapter, 0);

        // Null or empty text shows the loading message and requests a load of the current chapter
        // (request 0).
        if (TextUtils.isEmpty(text))
        {
            pageFlipper.getCurrentPage().showLoadingText();
            readChapter(0);
        }
        else
        {
            // The flag is raised only for the length of this synchronous display call.
            chapterLoading = true;
            showChapterText(text);
            chapterLoading = false;
        }
    }

    private void showChapterText(final CharSequence text)
    {
        if (debugLogging)
        {
            DebugLog.logCall("ReadBibleActivity", "doShowChapterText", "text", new Object[]{text});
        }
        // The verse is selected at most once per intent, only in verse mode, and only when the
        // text carries spans.
        if (pendingSelection && scrollType == 0 && !TextUtils.isEmpty(text)
                && text instanceof Spannable)
        {
            selectVerseSpan((Spannable) text);
            this.pendingSelection = false;
        }
        final BiblePageView readBibleView = pageFlipper.getCurrentPage();
        readBibleView.showContent(text);

        // Offsets 0 and 1 leave the page at the top, because verse 1 and the first line need no
        // scroll.
        if (currentOffset > 1)
        {
            // scroll to current offset
            readBibleView.scrollToLocation(scrollType, currentOffset);
        }
    }

    private void selectVerseSpan(Spannable text)
    {
        VerseTextSpan[] spans = text.getSpans(0, text.length(), VerseTextSpan.class);
        // The bounds check accepts offsets from 1 up to the number of verse spans; offset 3 needs
        // at least three spans and selects spans[2].
        if (spans != null && spans.length >= currentOffset && currentOffset >= 1)
        {
            VerseTextSpan span = spans[currentOffset - 1];
            int verseStart = text.getSpanStart(span);
            // Skips leading newlines, tabs and spaces, so the selection starts at the first
            // visible character of the verse.
            while (true)
            {
                char c = text.charAt(verseStart);
                if (c != '\n' && c != '\t' && c != ' ')
                {
                    break;
                }
                verseStart++;
            }

            Selection.setSelection(text, verseStart, text.getSpanEnd(span));
        }
    }

    private void readChapter(int scrollType)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "readChapter()");
        }

        // Refused while loading, while the verse popup is open, in multi-select and while
        // speaking; a refused request is dropped, not queued.
        if (!isMarkerModeActive())
        {
            // The task is kept in chapterLoader so onDestroy can cancel it.
            this.chapterLoader = new LoadPassageTask(this, scrollType).execute();
        }
    }

    public void calculatePreviousChapter()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "calculatePreviousChapter()");
        }
        BibleReader service = bibleData;
        int book = currentBook;
        // Book ids run from 1 to getMaxBookId. Going back from chapter 1 moves to the last chapter
        // of the previous book, and from book 1 it wraps to the last book; book 5 chapter 1
        // becomes book 4 at chapter getChapterCount(4).
        int chapter = currentChapter - 1;

        if (chapter < 1)
        {
            if (--book < 1)
            {
                book = service.getMaxBookId();
            }
            chapter = service.getChapterCount(book);
        }
        currentBook = book;
        currentChapter = chapter;
        // Both chapter calculations reset the offset to 1, the top of the chapter.
        currentOffset = 1;

    }

    public void calculateNextChapter()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "calculateNextChapter()");
        }
        BibleReader service = bibleData;
        int book = currentBook;
        int chapter = currentChapter + 1;

        // Passing the last chapter moves to chapter 1 of the next book; after the last book it
        // wraps to book 1, chapter 1.
        if (chapter > service.getChapterCount(book))
        {
            if (++book > service.getMaxBookId())
            {
                book = 1;
            }
            chapter = 1;
        }
        currentBook = book;
        currentChapter = chapter;
        currentOffset = 1;
    }

    private int currentLineOffset()
    {
        BiblePageView view = pageFlipper.getCurrentPage();
        Layout layout = view.getTextView().getLayout();
        return layout == null ? 0 : layout.getLineStart(layout.getLineForVertical(view.getScrollY()));
    }

    private void addQuickMarker()
    {
        BiblePageView view = (BiblePageView) pageFlipper.getCurrentView();
        Layout layout = view.getTextView().getLayout();
        int lineStart = layout.getLineStart(layout.getLineForVertical(view.getScrollY()));
        // Adds a mode 1 marker at the top line's start, then shows the formatted location returned
        // by the registry in a toast.
        Toast.makeText(this, getString(R.string.text_quickMarkerAdded, MarkerRegistry.getInstance().addMarker(currentBook, currentChapter, 1, lineStart).format(bibleData)), Toast.LENGTH_LONG).show();
    }

    private void setWakeLockHeld(final boolean held)
    {
        // Repeated calls are harmless: a lock is acquired only when none is held, and released
        // only when one is.
        if (held)
        {
            if (wakeLock == null)
            {
                final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed; ON_AFTER_RELEASE
                // restarts the user activity timer when the lock is released.
                wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, "ReadBibleActivity");
                wakeLock.acquire();
            }
        }
        else
        {
            if (wakeLock != null)
            {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    private void saveReadingPosition()
    {
        BiblePageView view = pageFlipper.getCurrentPage();
        Layout layout = view.getTextView().getLayout();

        // Without a layout no position is known, and the previous last-session marker is kept.
        if (layout != null)
        {
            int offset = layout.getLineStart(layout.getLineForVertical(view.getScrollY()));
            MarkerLocation location = new MarkerLocation(currentBook, currentChapter, 1, offset);
            Preferences.getStartupPrefs().setLastSessionMarker(location);
        }
    }

    private void listenTts(MarkerLocation location)
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "listenTts()");
        }

        // ttsActive makes the next onResume skip the page reload.
        ttsActive = true;

        // A new request is refused while speech is playing or when no controller exists; the
        // cancel dialog is shown instead, if one is created.
        if (ttsController != null && !ttsController.isSpeaking())
        {
            ttsController.speak(location);
        }
        else
        {
            AlertDialog d = DialogHelper.createCancelDialog(this);
            if (d != null)
            {
                d.show();
            }
        }
    }

    private void startMultiSelectMode()
    {
        // The flag is set before the span is attached, so span taps handled afterwards see
        // multi-select mode.
        multiSelectMode = true;
        refreshMultiSelect();
        multiSelectPanel.setVisibility(View.VISIBLE);
    }

    private void exitMultiSelectMode()
    {
        // Does nothing when multi-select is off, so onResume can call it unconditionally.
        if (multiSelectMode)
        {
            multiSelectMode = false;
            clearSelectionSpan();
            multiSelectPanel.setVisibility(View.GONE);
        }
    }

    private void clearSelectionSpan()
    {
        BiblePageView pageView = pageFlipper.getCurrentPage();
        CharSequence text = pageView.getText();
        if (text instanceof Spannable)
        {
            Spannable spanText = (Spannable) text;
            // multiverseSelection is one shared span, so removing it detaches it from whichever page
            // text holds it.
            spanText.removeSpan(TextPatterns.multiverseSelection);
            pageView.invalidate();
        }
    }

    private void refreshMultiSelect()
    {
        clearSelectionSpan();
        passageView.setText(R.string.title_multiverseSelectionMode);
        MultiverseSelectionSpan selectionSpan = TextPatterns.multiverseSelection;
        // Resets the shared span's index to -1 before it is attached again.
        selectionSpan.setIndex(-1);
        CharSequence pageText = pageFlipper.getCurrentPage().getText();
        if (pageText instanceof Spannable)
        {
            Spannable spanText = (Spannable) pageText;
            // Attached as a zero-length span at offset 0 of the current page's text, with the
            // SPAN_COMPOSING flag.
            spanText.setSpan(selectionSpan, 0, 0, Spanned.SPAN_COMPOSING);
        }
    }

    public void refreshPage()
    {
        // Null text forces showCurrentPage to reload the chapter.
        showCurrentPage(null);
    }

    private void resetAlternatePage()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "resetAlternatePage()");
        }
        // Only the flipper's other page is reset to the loading text; the visible page keeps its
        // content.
        pageFlipper.getAlternatePage().showLoadingText();
    }

    ///
    /// Listeners
    ///

    private View.OnClickListener previousListener = new SignInRequiredClickListener(this);

    /**
     * previousListener and this listener are handed to the title bar in setupTitleBar; field
     * initializers run during construction, before onCreate uses them.
     */
    private View.OnClickListener nextListener = new SignInWithBookClickListener(this);

    /**
     * Registered with the title bar in onResume and cleared in onPause.
     */
    private ItemSelectedListener bibleChangeListener = new ToggleViewClickListener(this);

    ///
    /// Handlers
    ///
    private final Handler handler = new Handler();

    /// Initializers ///////////////////////////////////////////////////////////

    private void createVerseActions()
    {
        if (debugLogging)
        {
            Log.v("ReadBibleActivity", "createVerseActions()");
        }
        // Each item's listener is constructed with this activity, so its action can reach the
        // current verse selection.
        final QuickActionItem markerItem = createVerseActionItem(R.string.verseActions_marker, R.drawable.ic_bookmark, new VerseOpenClickListener(this, this));
        final QuickActionItem shareItem = createVerseActionItem(R.string.verseActions_share, R.drawable.ic_share, new ShareVerseClickListener(this, this));
        final QuickActionItem copyItem = createVerseActionItem(R.string.verseActions_copyText, R.drawable.ic_copy, new CopyVerseClickListener(this, this));
        final QuickActionItem memorizeItem = createVerseActionItem(R.string.verseActions_memorize, R.drawable.ic_memorize, new AddMemorizerClickListener(this, this));
        final QuickActionItem ttsItem = createVerseActionItem(R.string.verseActions_listen, R.drawable.ic_tts, new VerseActionClickListener(this));
        // The popup order is marker, copy, listen, share, memorize, which differs from the order
        // in which the items were created.
        final ArrayList list = verseActions;
        list.add(markerItem);
        list.add(copyItem);
        list.add(ttsItem);
        list.add(shareItem);
        list.add(memorizeItem);
    }

    public static void refreshMultiSelect(ReadBibleActivity activity)
    {
        // This method and the static wrappers below expose private members to other classes that
        // hold a reference to the activity.
        activity.refreshMultiSelect();
    }

    public static void listenTts(ReadBibleActivity activity, MarkerLocation location)
    {
        activity.listenTts(location);
    }

    public static void showChapterText(ReadBibleActivity activity, CharSequence text)
    {
        activity.showChapterText(text);
    }

    public static boolean setChapterLoading(ReadBibleActivity activity, boolean loading)
    {
        // Returns the value it set, so a caller can assign the flag and test it in one expression.
        activity.chapterLoading = loading;
        return loading;
    }

    public static void exitMultiSelectMode(ReadBibleActivity activity)
    {
        activity.exitMultiSelectMode();
    }

    public static ReadBibleTitleBarWidget getTitleBar(ReadBibleActivity activity)
    {
        return activity.titleBar;
    }

    public static int getBook(ReadBibleActivity activity)
    {
        return activity.currentBook;
    }

    public static int getCurrentChapter(ReadBibleActivity activity)
    {
        return activity.currentChapter;
    }

    // gets the scrolling offset from the current location of the page
    public static int getOffset(ReadBibleActivity activity)
    {
        // Reads the live layout rather than currentOffset, so it reflects the current scroll even
        // before saveState runs.
        return activity.currentLineOffset();
    }

    public static HashMap getDialogState(ReadBibleActivity activity)
    {
        return activity.dialogState;
    }

    public static MarkerLocation buildVerseSelection(ReadBibleActivity activity)
    {
        return activity.buildVerseSelection();
    }

    public static void showBibleDialog(ReadBibleActivity activity)
    {
        activity.showBibleDialog();
    }

    public static BibleReader getModel(ReadBibleActivity activity)
    {
        return activity.bibleData;
    }

    public static boolean isMultiSelectMode(ReadBibleActivity activity)
    {
        return activity.multiSelectMode;
    }

    public static void startMultiSelectMode(ReadBibleActivity activity)
    {
        activity.startMultiSelectMode();
    }

    public static void resetAlternatePage(ReadBibleActivity activity)
    {
        activity.resetAlternatePage();
    }

    public static BiblePageFlipperView getPageFlipper(ReadBibleActivity activity)
    {
        return activity.pageFlipper;
    }
}
