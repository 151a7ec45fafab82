/*
 * Maps animation time through a fixed downward parabola; it has no state and ignores the popup.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.animation.Interpolator;

/**
 * Eases the item track of a QuickActionPopup in, overshooting slightly before it settles.
 */
/*package*/ class TrackInterpolator implements Interpolator {

    /**
     * The popup is not used; the curve is the same for every popup.
     */
    TrackInterpolator(QuickActionPopup popup) {
    }

    public float getInterpolation(float t) {
        // Rises past 1 near t = 0.7 and ends at 1 when t is 1.
        final float inner = (t * 1.55f) - 1.1f;
        // At t = 0 this gives 1.2 - 1.21 = -0.01, and the peak is 1.2 where inner is 0.
        return 1.2f - inner * inner;
    }
}
