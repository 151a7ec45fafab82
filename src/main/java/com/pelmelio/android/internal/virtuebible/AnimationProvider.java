/*
 * Returns the animation for an id from one shared AnimationCache, fetched once from SpanFactory at
 * class load and queried with the Preferences context.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.animation.Animation;

public class AnimationProvider {
    private static final boolean debugLog = AppConfig.isDebug();
    private static final AnimationCache animationCache = SpanFactory.getInstance().getAnimationCache();

    public static Animation createAnimation(int animationId) {
        return animationCache.getAnimation(Preferences.getContext(), animationId);
    }
}
