/*
 * Tied to the one activity passed in at construction, so each listener instance serves a single
 * learn screen; the clicked view is ignored.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;

/**
 * Click handler that calls showNextPage on the learn activity, whatever view was clicked.
 */
public class MemorizerLearnNextPageListener implements View.OnClickListener
{

	final MemorizerLearnActivity activity;
	
	public MemorizerLearnNextPageListener(final MemorizerLearnActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v)
	{
		activity.showNextPage();
	}

}
