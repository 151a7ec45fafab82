/*
 * Declares nothing; SpanCache, ObjectCache and AnimationCache implement it so SpanFactory can
 * store them under one type.
 */
package com.pelmelio.android.internal.virtuebible;

/**
 * Marker for the caches handed out by {@link SpanFactory}.
 */
public interface Cache {
    ;
}
