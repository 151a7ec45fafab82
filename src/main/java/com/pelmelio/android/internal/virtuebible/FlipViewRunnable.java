/*
 * Switches SelectBookActivity between grid and list. It shows the view matching the current view
 * mode, hides the other, gives the shown one focus, and runs a Rotate3dAnimation from -90 to 0
 * around the switcher's center.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.pelmelio.android.virtuebiblefe.ui.SelectBookActivity;

/**
 * Simple Runnable to allow flipping back to the other view.
 * 
 */
public final  class FlipViewRunnable implements Runnable {
	final SelectBookActivity activity;

	public FlipViewRunnable(SelectBookActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The pivot is the switcher's center; for example, a 480 by 800 switcher pivots at 240.0,
		// 400.0.
		final float centerX = SelectBookActivity.getViewSwitcherFor(activity).getWidth() / 2.0f;
		final float centerY = SelectBookActivity.getViewSwitcherFor(activity).getHeight() / 2.0f;
		Rotate3dAnimation rotation;

		// view mode 0: grid
		if (SelectBookActivity.getViewModeFor(activity) == 0) {
			SelectBookActivity.getListViewFor(activity).setVisibility(View.GONE);
			SelectBookActivity.getGridViewFor(activity).setVisibility(View.VISIBLE);
			SelectBookActivity.getGridViewFor(activity)
					.requestFocus();
		} else {
			SelectBookActivity.getGridViewFor(activity).setVisibility(View.GONE);
			SelectBookActivity.getListViewFor(activity).setVisibility(View.VISIBLE);
			// The list is scrolled back to its first row each time it comes into view.
			SelectBookActivity.getListViewFor(activity).setSelection(0);
			SelectBookActivity.getListViewFor(activity).requestFocus();
		}

		rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,
				310.0f, false);

		// The animation lasts 500 ms, keeps its end state afterwards, and slows down toward the
		// end.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		SelectBookActivity.getViewSwitcherFor(activity).startAnimation(rotation);
	}
}
