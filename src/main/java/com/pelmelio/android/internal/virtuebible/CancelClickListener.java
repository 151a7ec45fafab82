/*
 * Click handler for the category entry screen's cancel button: it sets RESULT_CANCELED for the
 * caller and then closes the screen.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MarkerCategoryEntryActivity;

public class CancelClickListener implements View.OnClickListener {
	final MarkerCategoryEntryActivity activity;
	public CancelClickListener(MarkerCategoryEntryActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
