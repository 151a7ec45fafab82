/*
 * Top-level markers screen with three tabs, each backed by its own activity: markers grouped by
 * category, markers grouped by tag, and the category list. The launching intent's action chooses
 * the first visible tab, and any other action leaves the TabHost's default selection. The title
 * bar refreshes on each resume, and an analytics session runs from onStart to onStop.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TabHost;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.FlurryManager;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;

public class MarkerNotesTabActivity extends TabActivity {
	private static final boolean verbose = AppConfig.isDebug();
	private StandardTitleBarWidget titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must precede setContentView, because the layout supplies its own title bar widget.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_librarytab);
		titleBar = (StandardTitleBarWidget)findViewById(R.id.title_container);
		titleBar.setTitle(R.string.title_markers);
		TabHost tabHost = getTabHost();
		Resources res = getResources();
		// Each tab's content is a separate activity started with CLEAR_TOP, so any activities
		// above it in its task are cleared when it is brought to the front.
		Intent intent = new Intent(this, MarkerListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("marker").setIndicator(getString(R.string.markers), res.getDrawable(R.drawable.tab_markers)).setContent(intent));
		intent = new Intent(this, MarkerTagListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("tags").setIndicator(getString(R.string.tags), res.getDrawable(R.drawable.tab_tags)).setContent(intent));
		intent = new Intent(this, CategoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("category").setIndicator(getString(R.string.category), res.getDrawable(R.drawable.tab_category)).setContent(intent));
		
		// VIEW_MARKER, VIEW_TAGS and VIEW_CATEGORY map to the marker, tags and category tabs.
		String action = getIntent().getAction();
		if("com.pelmelio.android.virtuebiblefe.VIEW_MARKER".equals(action)) {
			tabHost.setCurrentTabByTag("marker");
		} else if("com.pelmelio.android.virtuebiblefe.VIEW_TAGS".equals(action)) {
			tabHost.setCurrentTabByTag("tags");
		} else if("com.pelmelio.android.virtuebiblefe.VIEW_CATEGORY".equals(action)) {
			tabHost.setCurrentTabByTag("category");
		}
		
	}
	
	@Override
	protected void onResume() {
		if(verbose) Log.v("MarkerNotesTabActivity", "onResume()");
		super.onResume();
		titleBar.refresh();
	}
	
	@Override
	protected void onStart() {
		if(verbose) Log.v("MarkerNotesTabActivity", "onStart()");
		super.onStart();
		// Starts the analytics session that onStop ends, so the two calls stay paired.
		FlurryManager.startSession(this);
	}

	@Override
	protected void onStop() {
		if(verbose) Log.v("MarkerNotesTabActivity", "onStop()");
		super.onStop();
		FlurryManager.endSession(this);
	}
}
