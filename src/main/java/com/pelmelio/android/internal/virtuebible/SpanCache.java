/*
 * Hands out verse spans by ordinal, creating one on a miss and keeping it behind a soft reference,
 * so it can be collected and later recreated.
 */
package com.pelmelio.android.internal.virtuebible;

import com.pelmelio.android.virtuebiblefe.text.VerseNumberSpan;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SpanCache implements Cache {

    public SpanCache() {
        this.entries = new HashMap();
    }

    private IndexedSelectable createSpan(Integer index, Class parentType) {
        IndexedSelectable span = null;
        // Only VerseNumberSpan and VerseTextSpan are built; any other type gives null, which
        // getSpan returns without caching.
        if (parentType == VerseNumberSpan.class) {
            span = new VerseNumberSpan(index);
        }
        else if (parentType == VerseTextSpan.class) {
            span = new VerseTextSpan(index);
        }

        return span;
    }

    public IndexedSelectable getSpan(Integer ordinal, Class parentType) {
        IndexedSelectable span = null;

        {
            // Entries are keyed by ordinal alone and parentType matters only when building. Each
            // cache therefore serves one span type, as SpanFactory arranges.
            SoftReference entry = (SoftReference) entries.get(ordinal);
            if (entry != null) {
                span = (IndexedSelectable) entry.get();
            }

            if (span == null) {
                span = createSpan(ordinal, parentType);
                if (span != null) {
                    entry = new SoftReference(span);
                    entries.put(ordinal, entry);
                }


            }

        }

        return span;
    }

    private final HashMap entries;
}
