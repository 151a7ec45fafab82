package com.pelmelio.android.virtuebiblefe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.DebugLog;
import com.pelmelio.android.internal.virtuebible.DownloadDescriber;
import com.pelmelio.android.internal.virtuebible.IntentLauncher;
import com.pelmelio.android.internal.virtuebible.MarkerGestureListener;
import com.pelmelio.android.internal.virtuebible.MemorizerDatabase;
import com.pelmelio.android.internal.virtuebible.MemorizerLearnDeleteConfirmListener;
import com.pelmelio.android.internal.virtuebible.MemorizerLearnLoadTask;
import com.pelmelio.android.internal.virtuebible.MemorizerLearnMemorizeListener;
import com.pelmelio.android.internal.virtuebible.MemorizerLearnNextPageListener;
import com.pelmelio.android.internal.virtuebible.MemorizerLearnPageTask;
import com.pelmelio.android.internal.virtuebible.MemorizerLearnPreviousPageListener;
import com.pelmelio.android.internal.virtuebible.MemorizerLearnTextModeListener;
import com.pelmelio.android.internal.virtuebible.MemorizerVerseRecord;
import com.pelmelio.android.internal.virtuebible.ModulesManager;
import com.pelmelio.android.internal.virtuebible.MultiverseSelectionSpan;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.internal.virtuebible.RotatingAdMessages;
import com.pelmelio.android.internal.virtuebible.ScriptureCursor;
import com.pelmelio.android.internal.virtuebible.Selectable;
import com.pelmelio.android.internal.virtuebible.SpannableFormatter;
import com.pelmelio.android.internal.virtuebible.ToolbarButton;
import com.pelmelio.android.internal.virtuebible.VerseConverters;
import com.pelmelio.android.internal.virtuebible.DialogHelper;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.ui.widget.BiblePageFlipperView;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;
import com.pelmelio.android.virtuebiblefe.ui.widget.ToolbarPanel;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

// 
// / Activity responsible for displaying a Bible Memorizer item. 
// 
public class MemorizerLearnActivity extends Activity implements MarkerGestureListener 
{
	
	/**
	 * Dialog ids for showDialog and onCreateDialog. hideProgress removes the progress dialog
	 * rather than dismissing it, so it is rebuilt on each show.
	 */
	private static final int dialog_id_progress = 1;
	private static final int dialog_id_loadError = 2;
	
	/**
	 * Text modes step text -> hint -> off -> text in applyTextMode. The saved preference holds one
	 * of these three values.
	 */
	private static final int text_mode_text = 0;
	private static final int text_mode_hint = 1;
	private static final int text_mode_off = 2;
	
	/**
	 * Run types handed to MemorizerLearnPageTask: current for reloadItem, next after skipNext,
	 * previous after skipPrevious.
	 */
	private static final int run_type_current = 0;
	private static final int run_type_next = 1;
	private static final int run_type_previous = 2;
	
	/**
	 * Request code for the memorizer list. onActivityResult only acts on results that carry it.
	 */
	private static final int active_interface_memorize = 1;
	
	/**
	 * Extra key read in onActivityResult. It must match the key MemorizerListActivity writes its
	 * chosen position under.
	 */
	private static final String result_data_position = "com.pelmelio.android.virtuebiblefe.result_data_position";
	
	/**
	 * Tags used to find the buttons added in setupToolbar.
	 */
	private static final String toolbarTag_previous = "tag.toolbar.prev";
	private static final String toolbarTag_textMode = "tag.toolbar.textmode";
	private static final String toolbarTag_memorize = "tag.toolbar.memorized";
	private static final String toolbarTag_next = "tag.toolbar.next";
	
	/**
	 * These are static, so the animation and ad messages are shared by every instance. They are
	 * replaced whenever an instance inflates its ad view.
	 */
	private static final boolean debugLog = AppConfig.isDebug();
	private static Animation fadeInAnimation;
	private static RotatingAdMessages adTextProvider;
	private static final Random random = new Random();
	/**
	 * Icons are keyed by the boxed toolbarIcon id and held through soft references. The system can
	 * reclaim them under memory pressure, and toolbarIcon then loads them again.
	 */
	private final HashMap drawableCache = new HashMap();
	private BibleReader databaseHelper;
	private MemorizerDatabase memorizerStore;
	private ScriptureCursor cursor;
	/**
	 * True from showProgress until hideProgress. While it is set, loadItemAsync starts nothing.
	 */
	private boolean loading;
	/**
	 * One-shot flag set by onActivityResult. The next restorePosition keeps the position picked
	 * from the list, even if that item is memorized, and then clears the flag.
	 */
	private boolean restoringPosition = false;
	private BiblePageFlipperView pageFlipper;
	private View statusPanel;
	private TextView statusText;
	private StandardTitleBarWidget titleBar;
	private TextView adView;
	private String translationId;
	private ToolbarPanel toolbar;
	private SpannableFormatter bibleRepository;
	private int textMode;
	/**
	 * Last task started. onDestroy cancels it if it is still running.
	 */
	private AsyncTask loadTask;
	/**
	 * Null until set through setCurrentItem. The menu handlers and memorizeVerse check for null
	 * before using it.
	 */
	private MemorizerVerseRecord currentItem;

	// Accessors used by the listeners and tasks of this activity
	
	public static MemorizerDatabase setMemorizerStore(MemorizerLearnActivity activity, MemorizerDatabase store)
	{
		// Static accessors let the listener and task classes reach private state. The setters
		// return the value they store.
		activity.memorizerStore = store;
		return store;
	}
	
	public static MemorizerVerseRecord setCurrentItem(MemorizerLearnActivity activity, MemorizerVerseRecord item)
	{
		activity.currentItem = item;
		return item;
	}
	
	public static void memorizeVerse(MemorizerLearnActivity activity)
	{
		activity.memorizeVerse();
	}
	
	public static void onDataLoaded(MemorizerLearnActivity activity, ScriptureCursor result)
	{
		activity.onDataLoaded(result);
	}
	
	public static void applyTextMode(MemorizerLearnActivity activity, boolean toggle)
	{
		activity.applyTextMode(toggle);
	}
	
	public static MemorizerVerseRecord getCurrentItem(MemorizerLearnActivity activity)
	{
		return activity.currentItem;
	}
	
	public static void showProgress(MemorizerLearnActivity activity, boolean showDialog)
	{
		activity.showProgress(showDialog);
	}
	
	public static MemorizerDatabase getMemorizerStore(MemorizerLearnActivity activity)
	{
		return activity.memorizerStore;
	}
	
	public static BibleReader getDatabaseHelper(MemorizerLearnActivity activity)
	{
		return activity.databaseHelper;
	}
	
	public static void onDataChanged(MemorizerLearnActivity activity)
	{
		activity.onDataChanged();
	}
	
	public static BiblePageFlipperView getPageFlipper(MemorizerLearnActivity activity)
	{
		return activity.pageFlipper;
	}
	
	public static ScriptureCursor getCursor(MemorizerLearnActivity activity)
	{
		return activity.cursor;
	}
	
	public static SpannableFormatter getBibleRepository(MemorizerLearnActivity activity)
	{
		return activity.bibleRepository;
	}
	
	public static void onCurrentItemChanged(MemorizerLearnActivity activity)
	{
		activity.onCurrentItemChanged();
	}
	
	public static void hideProgress(MemorizerLearnActivity activity)
	{
		activity.hideProgress();
	}

	// 
	// / Starts loading the current item asynchronously unless a load is already
	// in progress. 
	// 
	private void loadItemAsync(final int runType) 
	{
		// **Debugging variables**
		
		if (debugLog)
			DebugLog.logCall("MemorizerLearnActivity", "readMemorizedItemAsync", "runType", new Object[] { runType });
		
		// Start a load task unless one is already running or there is no item
		if (!isMarkerModeActive() && cursor.getCount() > 0)		
			loadTask = new MemorizerLearnPageTask(this, runType).execute(new Void[0]);
	}	
	
	// 
	// / Called once the memorizer data has been loaded. 
	// / <p><b>Side effects</b>: Sets <code>cursor</code>, restores the last
	// position, sets up ads in the lite version and loads the current item. </p> 
	// /
	// /<param name="result">The loaded data. If null an error dialog is
	// displayed.</param> 
	// 
	private void onDataLoaded(ScriptureCursor result)
	{
		
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "onDataLoaded()");
		
		// **Validate preconditions**
		
		// If the cursor is null loading failed
		if (result == null) 
		{
			// On failure the cursor is left unchanged and no item is loaded.
			showDialog(dialog_id_loadError);
		} 
		else 
		{
			// Store a reference to the data; the store has closed the previous cursor, so it
			// must no longer be managed (a restart would requery it)
			if (cursor != null)
				stopManagingCursor(cursor);
			cursor = result;
			
			// Start managing cursor
			
			startManagingCursor(cursor);
			// Restore last position
			
			int lastPage = Preferences.getMemorizerPrefs().getLastPosition();
			
			// Uses the saved position, or the one a list pick just stored in onActivityResult. An
			// out-of-range value falls back to the first item.
			restorePosition(lastPage);
			// Set up advertising if in Lite mode
			
			if (adView == null && AppConfig.isProduction()) 
			{
				// This runs on every successful load, since onResume reloads each time. The adView
				// check keeps the ViewStub from being inflated twice, because a stub can be
				// inflated only once.
				fadeInAnimation = AnimationUtils.loadAnimation(this,
						R.anim.fade_in);
				adTextProvider = new RotatingAdMessages(MemorizerLearnActivity.this);
				adView = (TextView) ((ViewStub) findViewById(R.id.stub_ads))
						.inflate();
				// Stays hidden until onCurrentItemChanged decides whether to show a message.
				adView.setVisibility(View.GONE);
			}
			// Hide progress dialog and display current item
			
			hideProgress();
			// Must follow hideProgress, because loadItemAsync does nothing while loading is still
			// true.
			reloadItem();
		}
	}
	
	// 
	// / Applies the specified text mode to the displayed memorized item.
	// 
	// /<param name="toggle">If true the text mode is cycled and saved. Otherwise
	// the current mode is applied.</param> 
	// 
	private void applyTextMode(boolean toggle)
	{
		// Select text layout to apply and update preferences
		int result = textMode;
		// With toggle set, the mode advances one step and is saved. A stored value outside the
		// three modes is kept and saved again.
		if (toggle == true) 
		{
			switch (textMode) 
			{
			case text_mode_text:
				result = text_mode_hint;
				break;
			case text_mode_hint:
				result = text_mode_off;
				break;
			case text_mode_off:
				result = text_mode_text;
				break;
			}
			textMode = result;
			Preferences.getMemorizerPrefs().setTextMode(result);
			
		}
		
		// Apply settings to view
		BiblePageFlipperView view = pageFlipper;
		// Requires setupToolbar to have added the text-mode button and setupView to have set
		// pageFlipper.
		ToolbarButton textTypeButton = toolbar.getToolbarIcon(toolbarTag_textMode);
		
		// Toggle settings based on configured text mode
		switch (result) 
		{

		case text_mode_text:

			view.setPageTextVisibility(true);
			view.setPageSingleLine(false);			
			textTypeButton.setText(R.string.text);
			break;
		
		case text_mode_hint:

			view.setPageTextVisibility(true);
			// Hint keeps the text visible but limits it to a single line.
			view.setPageSingleLine(true);						
			textTypeButton.setText(R.string.hint);
			break;
		
		case text_mode_off:

			// Off hides the text and leaves the single-line setting as it was.
			view.setPageTextVisibility(false);
			textTypeButton.setText(R.string.off);
			break;
		}
	}
	
	// 
	// / Gets a toolbar icon based on the specified ID. The icon is cached upon
	// successful retrieval. 
	// 
	private Drawable toolbarIcon(final int id)
	{
		
		// **Look up cache**
		
		Drawable result = null;
		
		// Keys are autoboxed ints. A missing entry and a cleared soft reference both lead to a
		// fresh load.
		SoftReference reference = (SoftReference) drawableCache.get(id);
		
		if (reference != null)
			result = (Drawable) reference.get();
		
		Resources resources = getResources();
		
		// **Load and cache icon**
		
		if (result == null) 
		{
			
			// Ids 0/1 are Previous enabled/disabled, 2/3 are Next enabled/disabled, 4/5 are
			// memorize for not memorized/memorized. Any other id returns null and nothing is
			// cached.
			switch (id) 
			{
			case 0:
				result = resources.getDrawable(R.drawable.toolbar_prev);
				break;
			case 1:
				result = resources.getDrawable(R.drawable.toolbar_prev_disabled);
				break;
			case 2:
				result = resources.getDrawable(R.drawable.toolbar_next);
				break;
			case 3:
				result = resources.getDrawable(R.drawable.toolbar_next_disabled);
				break;
			case 4:
				result = resources.getDrawable(R.drawable.toolbar_memorized);
				break;
			case 5:
				result = resources.getDrawable(R.drawable.toolbar_memorized_green);
				break;
			}
			if (result != null)
				drawableCache.put(id, new SoftReference(result));
		}
		
		// **Results**
		
		return result;
	}	
	
	// 
	// / Displays the progress indicator and, if requested, the progress dialog box.
	// 
	private void showProgress(final boolean showDialog)
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "showProgress()");
		
		// Set before the dialog is shown, so loadItemAsync refuses new loads from this point.
		loading = true;
		
		// Start title bar progress animation
		
		setProgressBarIndeterminateVisibility(true);
		
		// Display progress dialog if necessary
		
		if (showDialog)
			showDialog(dialog_id_progress);
	}
	
	// 
	// / Attempts to restore the current position of the cursor. If the position is
	// invalid we move to the first item. Unless the position was just chosen from
	// the list, we also skip memorized items (if enabled) until we either wrap
	// around or reach an unmemorized item. 
	// 
	private void restorePosition(final int position)
	{
		// **Set up variables**
		
		int destination = position;
		ScriptureCursor moveCursor = cursor;
		// Skipping checks the item before moving, so an unmemorized start item stays put. Example
		// with four items where 2 and 3 are memorized: start 2 -> 3 -> wrap to 0 and stop there.
		// If every item is memorized, the loop ends back at the start.
		boolean skip = Preferences.getMemorizerPrefs().isMemorizedVerseHidden();
		
		// **Move to specified or zero-th item**
		
		int count = moveCursor.getCount();
		// An empty memorizer has no item to move to.
		if (count == 0)
			return;
		// Invalid positions, such as -1 or a saved 7 with only 5 items, fall back to the first
		// item.
		if (destination >= 0 && destination < count) 
		{
			moveCursor.moveToPosition(destination);
		}
		else 
		{
			moveCursor.moveToFirst();
			destination = moveCursor.getPosition();
		}
		
		// A position just chosen from the list is kept as is. Skipping is not applied and the flag
		// is reset.
		if (restoringPosition == true) 
		{
			restoringPosition = false;
			return;
		}

		// **Skip to next unmemorized item if necessary**
		
			do 
			{
				// Stop unless skipping is enabled and this item is memorized
				if (skip == false || moveCursor.getDateMemorized() == null)
					break;

				// Advance to next item
				if (!moveCursor.moveToNext())
					moveCursor.moveToFirst();
				
				// If we have wrapped around we are done
				
			} 
			while (moveCursor.getPosition() != destination);
	}
	
	// 
	// / Advances to the next item, skipping memorized items if enabled. 
	// 
	// /<param name="currentPosition">The position to advance from.</param> 
	// 
	private void skipNext(final int currentPosition)
	{
		// **Set up variables**
		
		int startPosition = currentPosition;
		ScriptureCursor moveCursor = cursor;
		// Unlike restorePosition, this moves first and checks after, so it leaves the start item
		// unless every other item is memorized. With skip off it moves one step forward, wrapping
		// from the last item to the first.
		boolean skip = Preferences.getMemorizerPrefs().isMemorizedVerseHidden();
		
		// **Move to specified or last item**
		
		int count = moveCursor.getCount();
		if (count == 0)
			return;
		if (startPosition >= 0 && startPosition < count) 
		{
			moveCursor.moveToPosition(startPosition);
		}
		else 
		{
			// An invalid start becomes the last item, so the first step wraps to position 0.
			moveCursor.moveToLast();
			startPosition = moveCursor.getPosition();
		}
		
		// **Skip to next unmemorized item if necessary**
		
		do 

		{
			// Advance to next item
			if (!moveCursor.moveToNext())
				moveCursor.moveToFirst();
			
			// Stop unless skipping is enabled and this item is memorized
			if (skip == false || moveCursor.getDateMemorized() == null)
				break;
			
			// If we have wrapped around we are done
			
		} 
		while (moveCursor.getPosition() != startPosition);
	}	
	
	// 
	// / Inflates the layout and sets up the title bar, page flipper and status
	// panel. 
	// 
	private void setupView()
	{

		// **Debugging variables**

		if (debugLog)
			Log.v("MemorizerLearnActivity", "setupView()");

		// Set and retrieve page
		setContentView(R.layout.activity_memorizerlearn);
		
		// Set up title bar
		titleBar = ((StandardTitleBarWidget) findViewById(R.id.title_container));
		
		int stringId;
		
		// Non-production builds get the full title; production builds get the Lite title.
		if (!AppConfig.isProduction())
			stringId = R.string.title_memorizer;
		else
			stringId = R.string.title_memorizer_lite;
		
		titleBar.setTitle(stringId);
		
		// Set up page flipper
		BiblePageFlipperView view = (BiblePageFlipperView) findViewById(R.id.bpv01);
		view.setPageBackground(R.drawable.memorizer_bg);
		view.setPageHeaderVisibility(true);
		view.setPagePadding(25, 15, 12, 25);
		view.setVisibility(View.GONE);
		pageFlipper = view;
		
		// Get status panel and status text
		
		statusPanel = findViewById(R.id.panelStatus);
		statusText = (TextView) findViewById(R.id.txtStatusMemorized);
	}
	
	// 
	// / Moves back to the previous item, skipping memorized items if enabled. 
	// 
	// /<param name="currentPosition">The position to move back from.</param> 
	// 
	private void skipPrevious(final int currentPosition)
	{		
		// **Set up variables**
		
		int startPosition = currentPosition;
		ScriptureCursor moveCursor = cursor;
		// Same rule as skipNext, run backwards. It steps back once, wrapping from 0 to the last
		// item, then continues past memorized items until an unmemorized one is found or the start
		// is reached again.
		boolean skip = Preferences.getMemorizerPrefs().isMemorizedVerseHidden();
		
		// **Move to specified or zero-th item**
		
		int count = moveCursor.getCount();
		if (count == 0)
			return;
		if (startPosition >= 0 && startPosition < count) 
		{
			moveCursor.moveToPosition(startPosition);
		}
		else 
		{
			// An invalid start becomes position 0, so the first step back wraps to the last item.
			moveCursor.moveToFirst();
			startPosition = moveCursor.getPosition();
		}
		
		// **Skip to previous unmemorized item if necessary**
		
		do 
		{
			// Step back to previous item

			if (!moveCursor.moveToPrevious())
				moveCursor.moveToLast();
			
			// Stop unless skipping is enabled and this item is memorized
			if (skip == false || moveCursor.getDateMemorized() == null)
				break;
			
			// If we have wrapped around we are done
			
		} 
		while (moveCursor.getPosition() != startPosition);
	}
	
	// 
	// / Creates the menu items on the Options Menu. 
	// 
	// /<param name="menu">The desired menu.</param> 
	// 
	// /<returns>True to activate menu, false to cancel menu display.</returns> 
	// 
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "onCreateOptionsMenu()");
		
		// Populate menu via XML layout file
		
		getMenuInflater().inflate(R.menu.menu_memorizerlearn, menu);
		// Returning true lets the menu be displayed.
		return true;
	}
	
	// 
	// / Retrieves initial memorized item data. 
	// 
	@Override
	protected void onResume()
	{
		// **Debugging variables**
		if (debugLog)
			Log.v("MemorizerLearnActivity", "onResume()");		
		
		// Data is reloaded on every resume, including after returning from the list. Android
		// delivers onActivityResult before onResume, so the chosen position is already stored.
		super.onResume();

		// Begin loading data
		loadTask = new MemorizerLearnLoadTask(this, null).execute(new Void[0]);
	}	
	
	// 
	// / Creates dialogs necessary in this activity. 
	// 
	// /<param name="dialogId">Identifier of the dialog to be created.</param> 
	// 
	// /<returns>A dialog instance.</returns> 
	// 
	@Override
	protected Dialog onCreateDialog(final int dialogId)
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "onCreateDialog()");

		Dialog result = null;

		// Create the specified dialog
		switch (dialogId) 
		{

		case dialog_id_progress:

			int stringId = R.string.text_waitWhileLoading;
			// The user can cancel the progress dialog.
			boolean cancel = true; 
			result = DialogHelper.createProgressDialog(this, 0, stringId, cancel, true);
			break;
		

		case dialog_id_loadError:

			int titleId = R.string.error;
			stringId = R.string.text_errorLoadingMemorizerData;
			result = DialogHelper.createResourceMessageDialog(this, titleId, stringId);
			break;
		}
		
		// **Results**
		
		return result;

	}

	// 
	// / Responds to a touch of an option menu item. Routes menu item selection to
	// concrete routine. 
	// 
	// /<param name="item">The selected menu item.</param> 
	// 
	// /<returns>False if there is no current item, true otherwise.</returns> 
	// 
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// **Validate preconditions**

		boolean result = true;

		// If we don't have a current item, we propagate event

		MemorizerVerseRecord verse = currentItem;
		// Returning false leaves the event unhandled. Every entry, Settings included, is blocked
		// until a verse with a passage is set.
		if (verse == null || verse.passage == null)
			return false;
		
		// **Process specified menu option**
		
		switch (item.getItemId()) 
		{

		case R.id.menu_item_settings:
			MemorizerSettingsActivity.launch(this);
			break;
		

		case R.id.menu_item_list:

			// Request code active_interface_memorize routes the pick back through
			// onActivityResult.
			IntentLauncher.startMemorizerList(this, active_interface_memorize, cursor
					.getPosition());
			break;
		

		case R.id.menu_item_goto:

			IntentLauncher.openReaderAtWithHistory(this, verse.passage, true);
			break;
		

		case R.id.menu_item_delete:

			// This case only raises the confirmation dialog; MemorizerLearnDeleteConfirmListener
			// receives the confirmation.
			String text = getString(R.string.text_confirmDeleteFromMemorizer,
					verse.passage.format(databaseHelper));
			
			// Raise dialog
			
			DialogHelper.createContinueMessageDialog(this, getText(R.string.delete), text,
					new MemorizerLearnDeleteConfirmListener(this)).show();
			break;
		
		default:
			break;
		}
		
		// **Postconditions**
		
		return result;
	}	
	
	// 
	// / Hides the "Delete" menu item unless the current passage's key is
	// contained in <code>DownloadDescriber</code>. 
	// 
	// /<param name="menu">The desired menu.</param> 
	// 
	// /<returns>Always true.</returns> 
	// 
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		MenuItem item;
		DownloadDescriber describer = DownloadDescriber.getInstance();
		// Delete shows only for passages in books the edition allows. With no current item, the
		// menu is left as it is.
		if (currentItem != null && currentItem.passage != null) 
		{
			if ((item = menu.findItem(R.id.menu_item_delete)) != null)
				item.setVisible(describer.isBookAvailable(currentItem.passage.getBook()));
		}
		
		return true;
	}	
	
	
	// 
	// / This method handles the result of the MemorizerListActivity and updates
	// the current position accordingly. 
	// 
	// /<param name="requestCode">The integer request code originally supplied to
	// startActivityForResult(_), allowing you to identify who this result came
	// from.</param> 
	// 
	// /<param name="resultCode">The integer result code returned by the child
	// activity through its setResult(_).</param> 
	// 
	// /<param name="data">An Intent that may return result data to the
	// caller.</param> 
	// 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "onActivityResult()");
		
		// **Pre-conditions**
		
		// If the result was not positive then we do nothing
		if (resultCode != Activity.RESULT_OK)
			return;

		// Based on the original request code, take appropriate action
		
		switch (requestCode) 

		{
		
		case active_interface_memorize:
			
			// The default of -1 marks a missing extra, and only values of 0 or more are used.
			if (data != null) 

			{
				
				// Parse out specified position
				
				int dataPosition = data.getIntExtra(result_data_position, -1);
				
				// If the passed position is reasonable use it 
				
				if (dataPosition >= 0) 
				{
					// Saved to preferences rather than applied to the cursor, because the load
					// started in onResume builds the cursor and reads this value.
					Preferences.getMemorizerPrefs().setLastPosition(dataPosition);
					
					// Tells the coming restorePosition not to skip past a memorized pick.
					restoringPosition = true;
				}
			}

			break;
		}		
	}

	
	// 
	// / Called when the activity is first created. Perform initialization of data
	// and components in this method. 
	// 
	// /<param name="savedInstanceState">Bundle containing data most recently
	// supplied in onSaveInstanceState.</param> 
	// 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "onCreate()");

		// Ensure parent initialization

		super.onCreate(savedInstanceState);
		
		// Load data readers

		databaseHelper = ReaderFactory.createReader(this);
		translationId = ModulesManager.getInstance().getCurrentBibleModule().getName();
		bibleRepository = VerseConverters.getPlainConverter();
		
		// Initialize UI

		setupView();
		// Order matters: setupToolbar applies the text mode to pageFlipper, which setupView
		// creates.
		setupToolbar();
	}
	

	// 
	// / Closes down this activity. 
	// 
	@Override
	protected void onDestroy()
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "onDestroy()");
		
		// Persist current position before exiting 
		
		if (cursor != null)

		{
			// Saved before teardown so the next start resumes at this item.
			Preferences.getMemorizerPrefs().setLastPosition(cursor.getPosition());
		}		
		
		// Release attached resources
		super.onDestroy();
		
		// if loader thread is still working then attempt to abort operation
		if (loadTask != null
				&& loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		
		// Release external connections
		
		if (databaseHelper != null) {
			databaseHelper.close();
			// Fields are set to null so later accessor calls return null instead of a closed
			// reader or store.
			databaseHelper = null;
		}
		
		if (memorizerStore != null) {
			memorizerStore.close();
			memorizerStore = null;
		}
	}	
	
	// 
	// / Touches are not handled here. 
	// 
	@Override
	public boolean onMapTouch(final Selectable source, final MotionEvent event)
	{
		// Returning false means page touches are not consumed here.
		return false;
	}	
	
	// 
	// / Not used by this activity. 
	// 
	@Override
	public void onMarkerEntrySelected(final MarkerEntryData eventData)
	{
		
	}	
	
	
	// 
	// / Not used by this activity. 
	// 
	@Override
	public void onMarkerTap(final MultiverseSelectionSpan description, final MotionEvent eventData)
	{
		
	}	
	
	
	// 
	// / Shows the previous page: moves back to the previous item (skipping
	// memorized items if enabled) and loads it. 
	// 
	@Override
	public void showPreviousPage()
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "showPreviousPage()");
		
		// Move back to previous unmemorized verse then display it
		
		skipPrevious(cursor.getPosition());
		// skipPrevious has already moved the cursor. If a load is still running, no new load
		// starts.
		loadItemAsync(run_type_previous);
	}	
	
	// 
	// / Shows the next page: advances to the next item (skipping memorized items
	// if enabled) and loads it. 
	// 
	@Override
	public void showNextPage()
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "showNextPage()");
		
		// Advance to next unmemorized verse

		skipNext(cursor.getPosition());
		
		// Load data
		
		loadItemAsync(run_type_next);
	}	
	
	// 
	// / Returns whether a loading operation is currently active. 
	// 
	// /<returns>True if loading is in progress, false otherwise.</returns> 
	// 
	@Override
	public boolean isMarkerModeActive()
	{
		// Also gates loadItemAsync, so page turns start no load while one is in progress.
		return loading;
	}
	
	// 
	// / Loads the current item asynchronously. 
	// 
	public void reloadItem()
	{
		loadItemAsync(run_type_current);
	}
	
	// 
	// / Sets up the toolbar buttons and applies the saved text mode. 
	// 
	private void setupToolbar()
	{

		// **Debugging variables**

		if (debugLog)
			Log.v("MemorizerLearnActivity", "setupToolbar()");

		// Set up toolbar
		ToolbarPanel toolbarPanel = (ToolbarPanel) findViewById(R.id.panelToolbar);
		// Buttons are added in the order Previous, text mode, memorize, Next, and the tag
		// constants find them later.
		toolbar = toolbarPanel;
		
		ToolbarButton button;
		
		// Add icons to toolbar

		(button = toolbarPanel.addToolbarIcon(toolbarTag_previous,
				R.string.prev, toolbarIcon(0)))
				.setOnClickListener(new MemorizerLearnPreviousPageListener(
						MemorizerLearnActivity.this));
		(button = toolbarPanel.addToolbarIcon(toolbarTag_textMode,
				R.string.text, R.drawable.toolbar_text))
				.setOnClickListener(new MemorizerLearnTextModeListener(
						MemorizerLearnActivity.this));
		(button = toolbarPanel.addToolbarIcon(toolbarTag_memorize,
				R.string.memorized, toolbarIcon(4)))
				.setOnClickListener(new MemorizerLearnMemorizeListener(
						MemorizerLearnActivity.this));
		(button = toolbarPanel.addToolbarIcon(toolbarTag_next,
				R.string.next, toolbarIcon(2)))
				.setOnClickListener(new MemorizerLearnNextPageListener(
						MemorizerLearnActivity.this));
		
		// Apply saved text mode to button
		
		textMode = Preferences.getMemorizerPrefs().getTextMode();
		
		// Applies the saved mode without advancing or saving it.
		applyTextMode(false);
	}	
	
	
	// 
	// / Marks the current item as memorized, or clears its memorized date if it
	// is already memorized, and reloads the data on success. 
	// 
	private void memorizeVerse()
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "memorizeVerse()");
		
		if (currentItem != null) 
		{
			MemorizerVerseRecord item = currentItem;
			ContentValues values = new ContentValues();
			
			// Memorizing toggles: a memorized item gets its date cleared, and an unmemorized one
			// is stamped with the current time in epoch milliseconds.
			if (item.memorizedDate != null) 
			{
				// Clear memorized date
				
				values.put("date_memorized", (Long) null);
				// The toast and the requery happen only when a row changed (count above 0). This
				// requires memorizerStore to be set.
				if (memorizerStore.updateScripture(currentItem.id, values) > 0) 
				{
					Toast.makeText(this, getString(R.string.format_unmemorized,
							currentItem.passage.format(databaseHelper)), Toast.LENGTH_SHORT).show();
					onDataChanged();
				}
			} 
			else 
			{
				// Store current time as memorized date
				
				values.put("date_memorized", Long.valueOf(new Date().getTime()));
				if (memorizerStore.updateScripture(currentItem.id, values) > 0) 
				{
					Toast.makeText(this, getString(R.string.format_congratulationMemorized,
							currentItem.passage.format(databaseHelper)), Toast.LENGTH_SHORT).show();
					onDataChanged();
				}
			}
		}
	}
	
	
	// 
	// / Updates the status panel, toolbar buttons and ad view for the current
	// item. 
	// 
	private void onCurrentItemChanged()
	{
		
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "onCurrentItemChanged()");
		
		// **Updates**
		
		MemorizerVerseRecord item = currentItem;
		if (item == null)
			return;
		
		ToolbarPanel toolbar = this.toolbar;

		// Update status panel and memorize button icon
		
		if (item.memorizedDate != null) 
		{
			// Set status and update memorize button to checked
			
			String localizedDate = DateFormat
					.getDateTimeInstance().format(item.memorizedDate);
			
			// Date and time use the default locale's format.
			statusText.setText(getString(R.string.format_memorizedOn, localizedDate));
			
			toolbar.getToolbarIcon(toolbarTag_memorize).setIconDrawable(
					toolbarIcon(5));
			
			statusPanel.setVisibility(View.VISIBLE);
			
		} 
		else 
		{
			// Set status and update memorize button to unchecked
			
			toolbar.getToolbarIcon(toolbarTag_memorize).setIconDrawable(
					toolbarIcon(4));
			
			statusPanel.setVisibility(View.GONE);
		}		
		
		// Enable or disable Previous button
		
		int position = cursor.getPosition();
		
		ToolbarButton button = toolbar.getToolbarIcon(toolbarTag_previous);
		// Previous is enabled only above position 0, and Next only below count - 1. With 5 items,
		// position 0 disables Previous and position 4 disables Next. The icon is swapped only when
		// the enabled state changes.
		boolean reset = position > 0;
		if (button.isEnabled() != reset) 
		{
			button.setEnabled(reset);
			if (button.isEnabled())
				button.setIconDrawable(toolbarIcon(0));
			else
				button.setIconDrawable(toolbarIcon(1));
		}		
		
		// Enable or disable Next button
		
		button = toolbar.getToolbarIcon(toolbarTag_next);
		reset = position < cursor.getCount() - 1;
		if (button.isEnabled() != reset) 
		{
			button.setEnabled(reset);
			if (button.isEnabled())
				button.setIconDrawable(toolbarIcon(2));
			else
				button.setIconDrawable(toolbarIcon(3));
		}		
		
		// If we have an ad display a random one now
		
		if (adView != null) 
		{
			// 50% chance of displaying ad view
			
			if (random.nextInt() % 2 == 0)
				reset = true;
			else
				reset = false;

			// Either enable or disable ad TextView
			
			if (reset == true) 
			{
				// Reached for even nextInt() values, negatives included (an odd negative gives -1,
				// not 0), so about half the item changes show a message.
				adView.setText(adTextProvider.nextMessage());
				adView.setVisibility(View.VISIBLE);
				// The fade-in replays each time a message is shown.
				adView.startAnimation(fadeInAnimation);
			}
			else 
			{
				adView.setVisibility(View.GONE);
			}
		}
	}	
	
	
	// 
	// / Requeries the <code>cursor</code>, restores its position and reloads the
	// current item.
	// 
	private void onDataChanged()
	{

		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "onChange()");
		
		// **Updates**
		
		// Update the cursor and reposition it
		ScriptureCursor moveCursor = cursor;
		// Position is captured before the requery so the same slot can be restored. With skip on,
		// an item just memorized is passed over: memorizing 2 moves on to 3 if 3 is not memorized.
		int position = moveCursor.getPosition();
		moveCursor.requery();
		restorePosition(position);

		// Reload current item
		reloadItem();
	}	
	
	// 
	// / Hides the title bar progress indicator and the progress dialog. 
	// 
	private void hideProgress()
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerLearnActivity", "hideProgress()");

		// Stop title bar progress animation
		setProgressBarIndeterminateVisibility(false);

		// Hide dialog if possible
		try {

			// Also reached when only the title bar indicator was shown, so the
			// IllegalArgumentException this can raise is ignored.
			removeDialog(dialog_id_progress);

		} catch (IllegalArgumentException exception) {
			// Ignore

		}

		// Cleared last, after the dialog is gone, so new loads are allowed again.
		loading = false;

	}	
}
