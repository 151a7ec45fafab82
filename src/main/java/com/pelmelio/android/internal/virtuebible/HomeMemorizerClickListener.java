/*
 * Stores a HomeActivity and a separate Activity. Each click calls
 * IntentLauncher.openMemorizerLearn with the Activity, which is the context the memorizer starts
 * from.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;

/**
 * Home screen action that opens the memorizer learn screen from the given activity on any click.
 */
public class HomeMemorizerClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;
	final Activity activity;

	public HomeMemorizerClickListener(HomeActivity homeActivity, Activity activity) {
		this.homeActivity = homeActivity;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		IntentLauncher.openMemorizerLearn(activity);
	}
}
