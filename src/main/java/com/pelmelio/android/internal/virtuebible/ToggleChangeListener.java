/*
 * Reacts to the highlight switch on the category entry screen by refreshing the sample color, then
 * storing the new checked state on the activity.
 */
package com.pelmelio.android.internal.virtuebible;

import android.widget.CompoundButton;

import com.pelmelio.android.virtuebiblefe.ui.MarkerCategoryEntryActivity;

public class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {

	final MarkerCategoryEntryActivity activity;
	public ToggleChangeListener(MarkerCategoryEntryActivity a) {
		activity = a;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MarkerCategoryEntryActivity.refreshSampleColor(activity);
		MarkerCategoryEntryActivity.setHighlightFor(activity, isChecked);
	}
}
