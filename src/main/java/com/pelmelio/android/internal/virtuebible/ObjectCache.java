/*
 * Holds an empty map and exposes no methods; SpanFactory creates it when asked for
 * SpannableFormatter's cache.
 */
package com.pelmelio.android.internal.virtuebible;

import java.util.HashMap;

public class ObjectCache implements Cache {
    public ObjectCache() {
        entries = new HashMap();
    }

    private final HashMap entries;
}
