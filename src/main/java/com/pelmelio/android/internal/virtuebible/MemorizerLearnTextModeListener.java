/*
 * Keeps the activity given at construction and ignores the clicked view, so every click has the
 * same effect on that one learn screen.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;

/**
 * Click handler that applies the learn activity's text mode with the flag set to true.
 */
public class MemorizerLearnTextModeListener implements View.OnClickListener
{

	final MemorizerLearnActivity activity;

	public MemorizerLearnTextModeListener(final MemorizerLearnActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		MemorizerLearnActivity.applyTextMode(activity, true);
	}
}
