/*
 * Forwards every click, from any view, to the static MemorizerLearnActivity.memorizeVerse for the
 * one activity captured when the listener was built.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;

/**
 * Click handler that triggers memorizing the current verse on the learn activity.
 */
public class MemorizerLearnMemorizeListener implements View.OnClickListener
{
	final MemorizerLearnActivity activity;

	public MemorizerLearnMemorizeListener(final MemorizerLearnActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		MemorizerLearnActivity.memorizeVerse(activity);
	}
}
