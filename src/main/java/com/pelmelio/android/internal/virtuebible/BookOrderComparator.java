/*
 * Orders BibleBook objects by their order field, the canon position; BibleBook.comparator()
 * returns this.
 */
package com.pelmelio.android.internal.virtuebible;

import java.util.Comparator;

public final class BookOrderComparator implements Comparator {

    public int compareByOrder(BibleBook a, BibleBook b) {
        // Negative when a comes first, e.g. Genesis 1 minus Exodus 2 gives -1.
        return a.order - b.order;
    }

    public int compare(Object first, Object second) {
        BibleBook a = (BibleBook) first;
        BibleBook b = (BibleBook) second;
        return compareByOrder(a, b);
    }
}
