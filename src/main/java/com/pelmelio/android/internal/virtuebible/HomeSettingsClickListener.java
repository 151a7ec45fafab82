/*
 * Stores a HomeActivity and a separate Activity. Each click calls IntentLauncher.openSettings with
 * the Activity, which is the context the settings screen starts from.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;

/**
 * Home screen action that opens settings from the given activity, whatever view was clicked.
 */
public class HomeSettingsClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;
	final Activity activity;

	public HomeSettingsClickListener(HomeActivity homeActivity, Activity activity) {
		this.homeActivity = homeActivity;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		IntentLauncher.openSettings(activity);
	}
}
