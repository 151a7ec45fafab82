package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;

/**
 * Click handler that triggers memorizing the current verse on the learn activity.
 */
public class MemorizerLearnHintListener implements View.OnClickListener
{
	final MemorizerLearnActivity activity;

	public MemorizerLearnHintListener(final MemorizerLearnActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		MemorizerLearnActivity.memorizeVerse(activity);
	}
}
