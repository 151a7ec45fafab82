/*
 * Base screen for an expandable list of marker groups whose children are scripture markers, text
 * notes and voice notes. Subclasses supply the groups through loadMarkers. onCreate opens the
 * BibleReader and MarkerNotesManager, which onDestroy closes, and attaches a
 * MarkerNoteListAdapter. The adapter reloads on every resume and whenever a launched activity
 * returns RESULT_OK. Long-pressing a child builds a context menu that is dispatched by item id,
 * and clicking a child opens the reader or a note dialog. The clicked entry is kept in dialogState
 * under one key, where the dialog builders and the dialog button listeners read it. That map
 * survives configuration changes as the non-configuration instance.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.pelmelio.android.common.view.NoteView;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;

import java.util.HashMap;
import java.util.List;

public abstract class MarkerNoteListActivity extends
		ExpandableListActivity {

	private static final boolean DEBUG = AppConfig.isDebug();
	
	/**
	 * Converts 36 dp to pixels, rounded to nearest: at density 1.5 this is 36 * 1.5 + 0.5 = 54.5,
	 * truncated to 54. It is computed once, when the class is initialized.
	 */
	static final int indentPx = (int) (36 * Preferences.getStylePrefs().getDisplayMetrics().density + 0.5f);

	protected BibleReader dataStore;

	protected MarkerNoteListAdapter listAdapter; // an adapter on a list of groups.
	protected MarkerNotesManager markerNotes; // a db helper for the marker notes.

	/**
	 * Holds the last clicked MarkerEntryData under "key.dialog.state.selectednote". It must be
	 * filled before showDialog, because onCreateDialog, onPrepareDialog and the dialog listeners
	 * all read that key.
	 */
	HashMap dialogState; // gross way to remember the state of the noteview dialog
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the adapter, because the adapter's rows read activity.dataStore for
		// titles and references.
		this.dataStore = ReaderFactory.createReader(this);
		
		setContentView(R.layout.activity_markernotelist);

		markerNotes = new MarkerNotesManager(this);

		// The constructor calls loadMarkers at once, so anything a subclass's loadMarkers needs
		// must already be set at this point.
		listAdapter = new MarkerNoteListAdapter(this, this);
		setListAdapter(listAdapter);

		// Without this registration, long presses on rows would never reach onCreateContextMenu.
		registerForContextMenu(getExpandableListView());

		// After a configuration change, this returns the map handed out by
		// onRetainNonConfigurationInstance. The selected note therefore survives for a re-created
		// dialog. On a fresh start it is null and an empty map is used.
		Object state = getLastNonConfigurationInstance();
		if (state != null) {
			dialogState = (HashMap)state;
		} else {
			dialogState = new HashMap();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each resource is closed once and nulled, so a second pass or a partly finished onCreate
		// skips it.
		if (this.dataStore != null) {
			this.dataStore.close();
			this.dataStore = null;
		}
		
		if (markerNotes != null) {
			markerNotes.close();
			markerNotes = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on each resume picks up changes made while this screen was in the background.
		// The first resume reloads data that the constructor has just loaded.
		if (listAdapter != null) {
			listAdapter.reload();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DEBUG) DebugLog.logCall("MarkerNoteListActivity", "onActivityResult", "requestCode, resultCode, data", new Object[] {requestCode, resultCode, data});

		// Only RESULT_OK reloads. requestCode is not consulted, so a successful return from any
		// launched activity refreshes the list.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// reload the list when the launched activity succeeded
			listAdapter.reload();
			break;
		}
	}
	
	/**
	 * Return a List of MarkerGroups as data for this list.
	 */
	protected abstract List loadMarkers();

	/*
	 * Creates the ContextMenu for the child items.  Called from onCreateContextMenu when
	 * a child is long clicked; the header title and icon follow the clicked entry.
	 */
	private void createChildContextMenu(ContextMenu menu, ExpandableListView.ExpandableListContextMenuInfo info) {
		if (DEBUG) {
			Log.v("MarkerNoteListActivity", "createChildContextMenu()");
		}

		// packedPosition holds both indexes in one long, and these helpers split it apart.
		int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);

		MarkerEntryData data = (MarkerEntryData) listAdapter.getChild(groupPosition, childPosition);
		// Any type other than 1 or 2, including 0, gets the bookmark icon.
		int type = data.getType();

		switch (type) {
		case 1: // text note
			menu.setHeaderIcon(R.drawable.ic_notes);
			break;
			
		case 2: // voice note
			menu.setHeaderIcon(R.drawable.ic_voicenote);
			break;

		default:
			menu.setHeaderIcon(R.drawable.ic_bookmark);
			break;
		}
		
		menu.setHeaderTitle(data.getTitle(dataStore));
		// The item ids 101 to 104 must match the cases in handleChildContextItem. The order
		// argument lists them as view/edit, delete, share, memorize.
		menu.add(Menu.NONE, 101, 0, R.string.text_viewOrEdit);
		menu.add(Menu.NONE, 102, 1, R.string.delete);
		menu.add(Menu.NONE, 103, 2, R.string.share);

		// Memorize is offered only for a book that the free edition opens.
		DownloadDescriber d = DownloadDescriber.getInstance();
		if (d.isBookAvailable(data.getLocation().getBook())) {
			menu.add(Menu.NONE, 104, 3, R.string.memorize);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.ExpandableListActivity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		if (MarkerNoteListActivity.DEBUG) {
			Log.v("MarkerNoteListActivity", "onCreateContextMenu()");
		}

		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// Only child rows get items here; a long press on a group falls through the switch and
		// adds nothing.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);

		switch(type) {
		case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
			createChildContextMenu(menu, info);
			break;
		} // end switch
	}

	protected boolean handleChildContextItem(int itemId, int groupPosition,
			int childPosition) {
		
		if (MarkerNoteListActivity.DEBUG) {
			Log.v("MarkerNoteListActivity", "handleChildContextItemSelected()");
		}

		// Resolved once before the switch so that every branch acts on the same entry. The local
		// dataStore refers to the same reader as the field.
		final MarkerEntryData mei = (MarkerEntryData) listAdapter.getChild(groupPosition, childPosition);
		final BibleReader dataStore = this.dataStore;

		switch (itemId) {
		case 103: // share
			FlurryManager.recordEventWithMarker("share.marker", mei.getLocation(), dataStore);

			String messageBody = MessagingHelper.createMarkerMessageBody(this, mei.getId());
			String messageSubject = MessagingHelper.createMarkerMessageSubject(this, mei.getId());
			// If the share string is "Share" and the title is John 3:16, this yields Share "John
			// 3:16".
			String menuChoice = String.format("%s \"%s\"", getText(R.string.share), mei.getTitle(dataStore));
			Intent startIntent = MessagingHelper.createMessagingIntent(this, messageSubject, messageBody, menuChoice);

			// When no installed app handles the intent, startActivity throws
			// ActivityNotFoundException. An error dialog is shown instead.
			try {
				startActivity(startIntent);
			} catch (ActivityNotFoundException e) {
				DialogHelper.createResourceMessageDialog(this, R.string.error, R.string.text_activityNotFound).show();
			}
			break;

		case 104: // memorize
			MemorizerDatabase memorizerDatabase;

			FlurryManager.recordEvent("memorizer.add");

			memorizerDatabase = new MemorizerDatabase(this);

			// A negative result selects the failure message; zero or more selects the added
			// message. Either one is filled with the formatted reference.
			long result = memorizerDatabase.getOrInsertScripture(mei.getLocation());
			String message = getString((result >= 0 ? R.string.format_memorizerAdded : R.string.format_memorizerAddFailed), mei.getLocation().format(this.dataStore));

			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

			// The database is opened for this single action and closed after the toast is queued.
			memorizerDatabase.close();
			break;

		case 102: // delete
			// Nothing is deleted yet: DeleteMarkerClickListener deletes and reloads only when the
			// dialog's continue button is pressed.
			DialogInterface.OnClickListener listener = new DeleteMarkerClickListener(this, mei);
			AlertDialog dialog = DialogHelper.createContinueDialog(this, String.format(getString(R.string.format_deleteMarkerNote), mei.getTitle(dataStore)), R.string.text_deleteSelectedMarker, listener);
			
			dialog.show();
			break;

		case 101: // view or edit
			// Uses request code 2. When the editor returns RESULT_OK, onActivityResult reloads the
			// list.
			IntentLauncher.startEditMarkerNote(this, mei.getId(), 2);
			
			break;
		}

		// Returns true for every item id, including unknown ones, so the event counts as consumed.
		return true;
	}

	protected boolean handleGroupContextItem(int itemId, int groupPosition) {
		
		if (MarkerNoteListActivity.DEBUG) {
			Log.v("MarkerNoteListActivity", "handleGroupContextItemSelected()");
		}

		MarkerGroup mg = (MarkerGroup) listAdapter.getGroup(groupPosition);

		switch (itemId) {
		case 1: // edit the category
			// Passes the group's id with request code 1. A RESULT_OK return reloads the list.
			IntentLauncher.startEditMarkerCategory(this, mg.id, 1);
			break;
		}
		
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.ExpandableListActivity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (MarkerNoteListActivity.DEBUG) {
			Log.v("MarkerNoteListActivity", "onContextItemSelected()");
		}

		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);

		switch (type) {
		// a group was long clicked
		case ExpandableListView.PACKED_POSITION_TYPE_GROUP:
			return handleGroupContextItem(item.getItemId(), groupPosition);

		case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
			return handleChildContextItem(item.getItemId(), groupPosition, childPosition);

		// Position types other than group and child go to the superclass.
		default:
			return super.onContextItemSelected(item);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.ExpandableListActivity#onChildClick(android.widget.ExpandableListView, android.view.View, int, int, long)
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		MarkerEntryData md = (MarkerEntryData) listAdapter.getChild(
				groupPosition, childPosition);

		// Scripture markers open the reader directly. Notes first store the entry, because
		// showDialog calls onCreateDialog on first use and onPrepareDialog every time, and both
		// read it.
		switch (md.getType()) {
		case 0: // scripture marker
			IntentLauncher.openReaderAt(this, md.getLocation());
			break;

		case 1: // text note
			dialogState.put("key.dialog.state.selectednote", md);
			showDialog(1);
			break;

		case 2: // voice note
			dialogState.put("key.dialog.state.selectednote", md);
			showDialog(2);
			break;
		}

		// Types other than 0, 1 or 2 do nothing but are still reported as handled.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (DEBUG) DebugLog.logCall("MarkerNoteListActivity", "onCreateDialog", "id", new Object[] {id});

		// showDialog builds this once per id and then reuses it. The per-note title, text and
		// button state are set in onPrepareDialog.
		MarkerEntryData data = (MarkerEntryData) dialogState.get("key.dialog.state.selectednote");
		String title = data.getTitle(this.dataStore);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_noteview, null);

		AlertDialog dialog = null;

		switch (id) {
		case 1: // text note dialog
			dialog = DialogHelper.createTwoButtonDialog(this,
					title,
					view,
					null,
					R.string.text_openReference,
					new NoteDialogOpenReferenceListener(this),
					R.string.close,
					null);

			dialog.setInverseBackgroundForced(true);
			dialog.setIcon(R.drawable.ic_notes);
			break;


		case 2: // voice note dialog
			// Only the voice dialog inflates the play stub, so the text note dialog has no
			// btnPlay.
			ViewStub vstub = (ViewStub) view.findViewById(R.id.stub_playVoice);
			View inflated = vstub.inflate();
			
			Button btnPlay = (Button) inflated.findViewById(R.id.btnPlay);
			// The listener reads dialogState when clicked, so the single cached dialog plays
			// whichever note was stored last.
			btnPlay.setOnClickListener(new PlayVoiceClickListener(this));

			dialog = DialogHelper.createTwoButtonDialog(this,
					title,
					view,
					null,
					R.string.text_openReference,
					new VoiceDialogOpenReferenceListener(this),
					R.string.close,
					null);

			dialog.setInverseBackgroundForced(true);
			dialog.setIcon(R.drawable.ic_voicenote);
			break;
		}

		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		BibleReader reader = this.dataStore;

		MarkerEntryData data = (MarkerEntryData) dialogState.get("key.dialog.state.selectednote");
		// The category must be non-null, since hasColor and getColor are called on it without a
		// check.
		MarkerCategoryData cat = data.getCategory();

		String title = data.getTitle(reader);
		String refText = data.getLocation().format(reader);
		// A colored category draws a margin of that color in the NoteView. The color is passed
		// even when the margin is off.
		boolean customBg = cat.hasColor();
		int bgcolor = cat.getColor();

		switch (id) {
		case 1: // text note dialog
			Spanned html;
			NoteView nv;
			
			// Three bold-headed sections separated by paragraph breaks: reference, last-modified
			// time and notes.
			html = Html.fromHtml(String.format("<b>Reference</b><br/>%s<p/><b>Last modified</b><br/>%s<p/><b>Notes</b><br/>%s",
					refText,
					TimeFormatter.formatDateTime(data.getLastModified()),
					data.getNotes()));

			nv = (NoteView) dialog.findViewById(R.id.noteView);
			nv.setShouldDrawMargin(customBg);
			nv.setMarginColor(bgcolor);
			nv.setText(html);

			dialog.setTitle(title);
			break;

		case 2: // voice note dialog
			MarkerVoiceData voice = data.getVoiceData();
			if (voice != null) {
				String recordDate = TimeFormatter.formatDateTime(voice.getRecordDate());
				String duration = TimeFormatter.formatDuration(voice.getDuration());
				String lastUpd = TimeFormatter.formatDateTime(data.getLastModified());
				
				String notes = data.getNotes();
				// Empty or null notes drop both the Notes and the Last modified sections, leaving
				// reference, recording date and duration.
				if (!TextUtils.isEmpty(notes)) {
					html = Html.fromHtml(String.format("<b>Reference</b><br/>%s<p/><b>Audio recording date</b><br/>%s<p/><b>Audio duration</b><br/>%s<p/><b>Notes</b><br/>%s<p/><b>Last modified</b><br/>%s",
							refText,
							recordDate,
							duration,
							notes,
							lastUpd));
				} else {
					html = Html.fromHtml(String.format("<b>Reference</b><br/>%s<p/><b>Audio recording date</b><br/>%s<p/><b>Audio duration</b><br/>%s",
							refText,
							recordDate,
							duration));
				}

				nv = (NoteView) dialog.findViewById(R.id.noteView);
				nv.setShouldDrawMargin(customBg);
				nv.setMarginColor(bgcolor);
				nv.setText(html);

				dialog.setTitle(title);
				// The reused dialog may have disabled it for a note without voice.
				dialog.findViewById(R.id.btnPlay).setEnabled(true);
			} else {
				// Without voice data only the Play button changes. The title and text from
				// whatever the dialog last showed stay in place.
				dialog.findViewById(R.id.btnPlay).setEnabled(false);
			}
			break;
		}
	}

	/*
	 * Triggered when configuration changes occur to
	 * save the state of the dialogs.
	 * 
	 * (non-Javadoc)
	 * @see android.app.ExpandableListActivity#onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// The next instance's onCreate receives this same map through
		// getLastNonConfigurationInstance.
		return dialogState;
	}
}
