/*
 * On any click, calls ReadBibleActivity.refreshMultiSelect for the activity it was built with; the
 * clicked view is not used.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class ReadBibleClickListener implements View.OnClickListener
{
	final ReadBibleActivity activity;
	
	public ReadBibleClickListener(final ReadBibleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		ReadBibleActivity.refreshMultiSelect(activity);
	}
}
