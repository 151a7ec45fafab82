/*
 * Save button handler for the marker entry screen: it saves through the activity first, then sets
 * RESULT_OK and finishes, so the result is set only after save returns.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MarkerEntryTabActivity;

public class MarkerSaveListener implements View.OnClickListener {
	final MarkerEntryTabActivity activity;
	
	public MarkerSaveListener(MarkerEntryTabActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		MarkerEntryTabActivity.save(activity);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
