/*
 * Loads view animations from resources on demand and keeps each one behind a soft reference keyed
 * by its resource id. Repeat requests get the same Animation object until memory pressure clears
 * it, and the next request then reloads it. SpanFactory creates and hands out instances of this
 * cache.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AnimationCache implements Cache {
    private final HashMap animationCache;

    public AnimationCache() {
        this.animationCache = new HashMap();
    }

    private Animation loadAnimation(Context context, Integer animationId) {
        Animation animation = AnimationUtils.loadAnimation(context, animationId);
        // Every animation gets 200 ms here, overriding whatever duration the resource declares.
        animation.setDuration(200);

        return animation;
    }
    public Animation getAnimation(Context context, Integer animationId) {
        Animation animation = null;

        SoftReference entry = (SoftReference) animationCache.get(animationId);
        if (entry != null) {
            animation = (Animation) entry.get();
        }

        // A miss covers both an id never seen and an entry whose referent was collected. The
        // context is only used on a miss.
        if (animation == null) {
            animation = loadAnimation(context, animationId);
            if (animation != null) {
                entry = new SoftReference(animation);
                animationCache.put(animationId, entry);
            }
        }
        return animation;
    }
    private static final boolean DEBUG = AppConfig.isDebug();
}
