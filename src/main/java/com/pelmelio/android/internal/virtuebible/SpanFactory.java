/*
 * Serves one cache per requesting class. On a miss, or when a cache was already collected, a fresh
 * empty one is built by class identity and recorded under the class name. Because the map holds
 * only soft references, a cache and everything in it may vanish between calls, so a later fetch
 * can return a new empty cache.
 */
package com.pelmelio.android.internal.virtuebible;

import com.pelmelio.android.virtuebiblefe.text.VerseNumberSpan;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Hands out lazily created caches, held through soft references and keyed by class name.
 */
public class SpanFactory {

    private SpanFactory() {
    }
    public static SpanFactory getInstance() {
        return INSTANCE;
    }

    private Cache getCachedInstance(Class spanParent) {
        Cache cache = null;

        SoftReference entry = (SoftReference) cacheMap.get(spanParent.getName());
        if (entry != null)
            cache = (Cache) entry.get();

        if (cache == null) {
            cache = createInstance(spanParent);
            if (cache != null) {
                entry = new SoftReference(cache);
                cacheMap.put(spanParent.getName(), entry);
            }
        }

        return cache;
    }

    private Cache createInstance(Class spanParent) {
        Cache cache = null;
        // VerseNumberSpan and VerseTextSpan get separate SpanCache instances because they are
        // stored under different names. An unlisted class gives null, and nothing is stored.
        if (spanParent == VerseNumberSpan.class) {
            cache = new SpanCache();
        } else if (spanParent == VerseTextSpan.class) {
            cache = new SpanCache();
        } else if (spanParent == SpannableFormatter.class) {
            cache = new ObjectCache();
        } else if (spanParent == AnimationCache.class) {
            cache = new AnimationCache();
        }

        return cache;
    }
    public SpanCache getVerseNumberSpanCache() {
        // The cast holds because createInstance builds a SpanCache for this class.
        return (SpanCache) getCachedInstance(VerseNumberSpan.class);
    }
    public SpanCache getVerseTextSpanCache() {
        return (SpanCache) getCachedInstance(VerseTextSpan.class);
    }

    public AnimationCache getAnimationCache() {
        return (AnimationCache) getCachedInstance(AnimationCache.class);
    }


    private static final boolean DEBUG = AppConfig.isDebug();
    private static final HashMap cacheMap = new HashMap();


    private final static SpanFactory INSTANCE = new SpanFactory();
}
