/*
 * Click handler that asks the category entry screen to show its managed dialog with id 1.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MarkerCategoryEntryActivity;

public class OpenDialogClickListener implements View.OnClickListener
{

	final MarkerCategoryEntryActivity activity;
	
	public OpenDialogClickListener(MarkerCategoryEntryActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.showDialog(1);
	}
}
