/*
 * Tied to the one activity passed in at construction, so each listener instance moves back through
 * a single learn screen only.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;

/**
 * Click handler that calls showPreviousPage on the learn activity, whatever view was clicked.
 */
public class MemorizerLearnPreviousPageListener implements View.OnClickListener
{

	final MemorizerLearnActivity activity;
	
	public MemorizerLearnPreviousPageListener(final MemorizerLearnActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v)
	{
		activity.showPreviousPage();
	}

}
