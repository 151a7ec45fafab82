/*
 * Stores a HomeActivity and a separate Activity. Each click calls IntentLauncher.openBibleManager
 * with the Activity, which is the context the Bible manager starts from.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;

/**
 * Home screen action that opens the Bible manager from the given activity, whatever view was
 * clicked.
 */
public class HomeLibraryClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;
	final Activity activity;

	public HomeLibraryClickListener(HomeActivity homeActivity, Activity activity) {
		this.homeActivity = homeActivity;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		IntentLauncher.openBibleManager(activity);
	}
}
