/*
 * Cancel button handler for the marker entry screen: it sets RESULT_CANCELED for the caller and
 * finishes the activity without saving.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MarkerEntryTabActivity;

public class MarkerCancelListener implements View.OnClickListener {
	
	final MarkerEntryTabActivity activity;
	public MarkerCancelListener(MarkerEntryTabActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
