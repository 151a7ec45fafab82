/*
 * Hosts a three-tab editor (info, note, voice) for one marker entry. The entry is either a new one
 * at a location parsed from the launching intent or an existing one loaded by id. onCreate builds
 * the views and tabs first, then opens the reader and the notes manager, and loadData fills all
 * three views from one shared MarkerEntryData taken from saved state or from the intent. Saving
 * the note, saving instance state and retaining across configuration changes all first pull the
 * edits back out of the views through collectDataFromViews. A validation failure during loading
 * shows a toast and finishes the activity, and onDestroy closes both data sources.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.DebugLog;
import com.pelmelio.android.internal.virtuebible.DialogHelper;
import com.pelmelio.android.internal.virtuebible.DownloadDescriber;
import com.pelmelio.android.internal.virtuebible.FlurryManager;
import com.pelmelio.android.internal.virtuebible.MarkerCancelListener;
import com.pelmelio.android.internal.virtuebible.MarkerInfoView;
import com.pelmelio.android.internal.virtuebible.MarkerLocation;
import com.pelmelio.android.internal.virtuebible.MarkerNotesManager;
import com.pelmelio.android.internal.virtuebible.MarkerNoteView;
import com.pelmelio.android.internal.virtuebible.MarkerSaveListener;
import com.pelmelio.android.internal.virtuebible.MarkerViewHolder;
import com.pelmelio.android.internal.virtuebible.MarkerVoiceView;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;

public class MarkerEntryTabActivity extends TabActivity implements TabHost.TabContentFactory, TabHost.OnTabChangeListener {
	/**
	 * Gates every Log call in this class and is fixed once, when the class loads, from
	 * AppConfig.isDebug().
	 */
	private static final boolean verbose = AppConfig.isDebug();
	private BibleReader database;
	private MarkerNotesManager dataSource;
	private MarkerViewHolder viewHolder;
	/**
	 * The single entry object shared by all three tab views; each view reads from it on load and
	 * writes into it on collect.
	 */
	private MarkerEntryData markerData;
	private StandardTitleBarWidget titleBar;
	
	/**
	 * Order matters: setupTabs registers this activity as the content factory, and
	 * createTabContent reads viewHolder, so the views must exist before any tab is added.
	 */
	private void initialize() {
		initViewHolder();
		setupTabs();
		setupCategory();
	}

	/**
	 * ADD needs a non-empty location string and EDIT needs a non-negative id, where -1 is the
	 * default when the extra is absent. Any other action passes without checks, and the
	 * IllegalStateException thrown here is caught in onCreate.
	 */
	private static void validateRequiredData(Intent intent) {
		if(verbose) Log.v("MarkerEntryTabActivity", "validateRequiredData()");
		String action = intent.getAction();
		if("com.pelmelio.android.virtuebiblefe.ADD".equals(action)) {
			String markerLocationAsText = intent.getStringExtra("com.pelmelio.android.virtuebiblefe.extra_markerlocation");
			if(TextUtils.isEmpty(markerLocationAsText)) {
				throw new IllegalStateException("Missing markerlocation.");
			}
		} else if("com.pelmelio.android.virtuebiblefe.EDIT".equals(action)) {
			long markerNoteId = intent.getLongExtra("com.pelmelio.android.virtuebiblefe.extra_markernote_id", -1);
			if(markerNoteId < 0) {
				throw new IllegalStateException("Missing markerNoteId.");
			} 
		}
	}
	
	private void loadData(Bundle savedInstanceState) {
		if(verbose) Log.v("MarkerEntryTabActivity", "loadData()");
		// Saved state wins; only when it is absent or holds no entry is the entry rebuilt from the
		// intent.
		if(savedInstanceState != null) {
			markerData = savedInstanceState.getParcelable("com.pelmelio.android.virtuebiblefe.state_markernote_data");
		}
		if(markerData == null) {
			markerData = prepareDataForLoad();
		}
		// All three views receive the same entry and data sources, so onCreate must assign
		// database and dataSource before calling this.
		MarkerViewHolder views = viewHolder;
		views.infoView.loadData(markerData, dataSource, database);
		views.noteView.loadData(markerData, dataSource, database);
		views.voiceView.loadData(markerData, dataSource, database);
	}
	
	// Entry point for listeners outside this class.
	public static void save(MarkerEntryTabActivity activity) {
		activity.saveMarkerNote();
	}
	
	private void saveMarkerNote() {
		if(verbose) Log.v("MarkerEntryTabActivity", "saveMarkerNote()");
		// Without collecting first, edits still sitting in the views would not reach the stored
		// note.
		collectDataFromViews();
		dataSource.saveMarkerNote(markerData);
	}
	
	private int getTitleResId() {
		if(verbose) Log.v("MarkerEntryTabActivity", "getTitleResId()");
		final Intent intent = getIntent();
		final String action = intent.getAction();
		
		// Any action other than ADD, including a null action, gets the view-or-edit title.
		return "com.pelmelio.android.virtuebiblefe.ADD".equals(action) ? R.string.title_addMarker : R.string.title_viewOrEditMarker;
	}
	
	private void setupTabs() {
		if(verbose) Log.v("MarkerEntryTabActivity", "setupTabs()");
		// initialize Tab Host
		final TabHost tabHost = getTabHost();
		final Resources resources = getResources();
		// Each tab uses this activity as its content factory, so these tag strings must match the
		// ones checked in createTabContent and onTabChanged.
		tabHost.addTab(tabHost.newTabSpec("info").setIndicator(getString(R.string.info), resources.getDrawable(R.drawable.tab_info)).setContent(this));
		tabHost.addTab(tabHost.newTabSpec("note").setIndicator(getString(R.string.notes), resources.getDrawable(R.drawable.tab_notes)).setContent(this));
		tabHost.addTab(tabHost.newTabSpec("voice").setIndicator(getString(R.string.voice), resources.getDrawable(R.drawable.tab_voice)).setContent(this));
		
		tabHost.setCurrentTabByTag("info");
		// The listener is attached after the initial selection because onTabChanged reads
		// markerData, which loadData has not set yet at this point in onCreate.
		tabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * The info view prepares its fields and the note and voice views write theirs into the same
	 * object, so markerData keeps the same reference.
	 */
	private void collectDataFromViews() {
		MarkerViewHolder views = viewHolder;
		MarkerEntryData markerData = this.markerData;
		views.infoView.prepareDataForSave(markerData);
		views.noteView.saveNote(markerData);
		views.voiceView.saveVoice(markerData);
		this.markerData = markerData;
	}
	
	private MarkerEntryData prepareDataForLoad() {
		if(verbose) Log.v("MarkerEntryTabActivity", "prepareDataForLoad()");
		final Intent intent = getIntent();
		final String action = intent.getAction();
		// Throws before any lookup when a required extra is missing.
		validateRequiredData(intent);
		MarkerNotesManager dataSource = this.dataSource;
		if("com.pelmelio.android.virtuebiblefe.ADD".equals(action)) {
			String markerLocationAsText = intent.getStringExtra("com.pelmelio.android.virtuebiblefe.extra_markerlocation");
			MarkerLocation markerLocation = MarkerLocation.parse(markerLocationAsText);
			FlurryManager.recordEventWithMarker("marker.add", markerLocation, database);
			// The new entry gets id -1, the category the ORM returns for 0 and a location parsed
			// from the extra; the null fields are left for the views to fill when data is
			// collected.
			markerData = new MarkerEntryData(-1, null, markerLocation, dataSource.getOrm().getCategory(0), null, null, null, null);
		} else if("com.pelmelio.android.virtuebiblefe.EDIT".equals(action)) {
			long markerNoteId = intent.getLongExtra("com.pelmelio.android.virtuebiblefe.extra_markernote_id", -1);
			markerData = dataSource.getOrm().getMarkerEntry(markerNoteId);
		}
		
		// For an action that is neither ADD nor EDIT, the field is returned unchanged, which is
		// null when loadData calls this without saved state.
		return markerData;
	}
	
	private void initViewHolder() {
		if(verbose) Log.v("MarkerEntryTabActivity", "initViewHolder()");
		// The three views are created once, with this activity as context, and are kept for the
		// activity's lifetime so switching tabs reuses them rather than rebuilding them.
		MarkerViewHolder markerViewHolder = new MarkerViewHolder(null);
		markerViewHolder.infoView = new MarkerInfoView(this);
		markerViewHolder.noteView = new MarkerNoteView(this);
		markerViewHolder.voiceView = new MarkerVoiceView(this);
		viewHolder = markerViewHolder;
	}
	
	/**
	 * Wires the Cancel and Save buttons from the layout to listener objects that receive this
	 * activity.
	 */
	private void setupCategory() {
		if(verbose) Log.v("MarkerEntryTabActivity", "setupCategory()");
		final Button cancelButton = (Button)findViewById(R.id.btnCancel);
		final Button saveButton = (Button)findViewById(R.id.btnSave);
		cancelButton.setOnClickListener(new MarkerCancelListener(this));
		saveButton.setOnClickListener(new MarkerSaveListener(this));
	}

	@Override
	public View createTabContent(String tag) {
		if(verbose) DebugLog.logCall("MarkerEntryTabActivity", "createTabContent", "tag", new Object[]{tag});
		View view = null;
		MarkerViewHolder viewHolder = this.viewHolder;
		if("info".equals(tag)) {
			view = viewHolder.infoView;
		} else if("note".equals(tag)) {
			view = viewHolder.noteView;
		} else if("voice".equals(tag)) {
			view = viewHolder.voiceView;
		}
		
		// An unknown tag returns null and no layout params are set.
		if(view != null) view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return view;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(verbose) Log.v("MarkerEntryTabActivity", "onActivityResult()");
		// Request code 1000 goes to the info view and 3000 to the voice view; results for any
		// other code are ignored.
		if(requestCode == 1000) {
			viewHolder.infoView.onRequestResult(requestCode, resultCode, data);
		} else if(requestCode == 3000) {
			viewHolder.voiceView.processRequestResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(verbose) Log.v("MarkerEntryTabActivity", "onCreate()");
		super.onCreate(savedInstanceState);
	    // Must run before setContentView; the layout supplies its own title bar widget instead.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_markerentrytab);
		titleBar = (StandardTitleBarWidget)findViewById(R.id.title_container);
		titleBar.setTitle(getTitleResId());
		// Runs outside the try block, so the views, tabs and buttons exist even when loading fails
		// and the activity finishes.
		initialize();
		try {
			database = ReaderFactory.createReader(this);
			dataSource = new MarkerNotesManager(this);
			loadData(savedInstanceState);
		} catch (IllegalStateException ex) {
			if(verbose) ex.printStackTrace();
			String text = getString(R.string.text_markerDataNotFound);
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(verbose) Log.v("MarkerEntryTabActivity", "onDestroy()");
		super.onDestroy();
		// The null checks cover a creation that failed before assignment, and clearing the fields
		// prevents a second close.
		if(database != null) {
			database.close();
			database = null;
		}
		if(dataSource != null) {
			dataSource.close();
			dataSource = null;
		}
	}
	
	@Override
	protected void onResume() {
		if(verbose) Log.v("MarkerEntryTabActivity", "onResume()");
		super.onResume();
		titleBar.refresh();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Collects first so the returned entry reflects the current view contents.
		collectDataFromViews();
		return markerData;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Collecting before parceling lets a recreated activity restore unsaved edits, since
		// loadData reads this key first.
		collectDataFromViews();
		outState.putParcelable("com.pelmelio.android.virtuebiblefe.state_markernote_data", markerData);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		if(verbose) Log.v("MarkerEntryTabActivity", "onStart()");
		super.onStart();
		// Starts the analytics session that onStop ends, so the two calls stay paired.
		FlurryManager.startSession(this);
	}

	@Override
	protected void onStop() {
		if(verbose) Log.v("MarkerEntryTabActivity", "onStop()");
		super.onStop();
		FlurryManager.endSession(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		if(verbose) Log.v("MarkerEntryTabActivity", "onTabChanged()");
		boolean gotoInfoTab = false;
		// The book of the marker's location decides whether the note and voice tabs may open.
		int resId = markerData.getLocation().getBook();
		// Example: when the book is unavailable and the user taps "voice", the dialog shows and
		// the tab snaps back to info; that switch calls this method again with "info", which does
		// nothing.
		if("note".equals(tabId) && !DownloadDescriber.getInstance().isBookAvailable(resId)) {
			AlertDialog builder = DialogHelper.createLimitedFeatureDialog(this, database);
			builder.show();
			gotoInfoTab = true;
		} else if("voice".equals(tabId) && !DownloadDescriber.getInstance().isBookAvailable(resId)) {
			AlertDialog builder = DialogHelper.createLimitedFeatureDialog(this, database);
			builder.show();
			gotoInfoTab = true;
		}
		
		if(gotoInfoTab) {
			getTabHost().setCurrentTabByTag("info");
		}
	}
}
