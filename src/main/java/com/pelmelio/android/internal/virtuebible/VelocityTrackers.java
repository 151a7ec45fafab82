/*
 * Static wrapper that forwards a per-pointer X velocity query to the tracker, in the units last
 * passed to computeCurrentVelocity.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.VelocityTracker;

/**
 * Static access to the per-pointer calls of VelocityTracker.
 */
public final class VelocityTrackers {

	private VelocityTrackers() {
	}

	/**
	 * Call computeCurrentVelocity first.
	 */
	public static float getXVelocity(VelocityTracker tracker, int pointerId) {
		return tracker.getXVelocity(pointerId);
	}
}
