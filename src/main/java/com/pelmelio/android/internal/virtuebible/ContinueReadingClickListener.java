/*
 * Handles the continue-reading button of the home screen. It reads the last session marker and the
 * continue setting from the startup preferences, then reopens the reader at that marker or falls
 * back to the book selector.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;

public class ContinueReadingClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;
	final Activity activity;

	public ContinueReadingClickListener(HomeActivity homeActivity, Activity activity) {
		this.homeActivity = homeActivity;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		StartupPrefs prefs = Preferences.getStartupPrefs();
		MarkerLocation lastMarker = prefs.getLastSessionMarker();
		if (HomeActivity.isDebug()) {
			Log.v("HomeActivity", "lastSession=" + lastMarker);
		}
		if (!prefs.isContinueLastSession() || lastMarker == null) {
			// Either we have no marker or the preference is turned off.
			IntentLauncher.openSelectBook(activity);
		}
		else {
			IntentLauncher.openReaderAtWithHistory(activity, lastMarker, false);
		}
	}
}
