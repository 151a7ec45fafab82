/*
 * When the watched animation ends, posts a FlipViewRunnable to the activity's view switcher, so
 * the grid and list swap and the next rotation run later on the UI thread's queue.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.animation.Animation;

import com.pelmelio.android.virtuebiblefe.ui.SelectBookActivity;

public final class FlipAnimationListener implements Animation.AnimationListener {
	final SelectBookActivity activity;

	private FlipAnimationListener(SelectBookActivity activity) {
		this.activity = activity;
	}

	/**
	 * The SyntheticTag argument is not used.
	 */
	public FlipAnimationListener(SelectBookActivity selectBookActivity,
			SyntheticTag syntheticTag) {
		this(selectBookActivity);
	}

	public void onAnimationEnd(Animation animation) {
		SelectBookActivity.getViewSwitcherFor(activity).post(new FlipViewRunnable(activity));
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
