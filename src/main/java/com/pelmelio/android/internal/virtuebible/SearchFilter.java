package com.pelmelio.android.internal.virtuebible;

/**
 * Holds the matchMode and bookRange codes that BibleDbAdapter reads when it builds a search's
 * where clause.
 */
public final class SearchFilter {

    public int bookRange;
    public int matchMode;

    public SearchFilter(int matchMode, int bookRange) {
        this.matchMode = matchMode;
        this.bookRange = bookRange;
    }

}
