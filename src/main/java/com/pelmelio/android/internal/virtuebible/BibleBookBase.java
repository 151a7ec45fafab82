/*
 * Abstract base that stores a book's bookId and brings in the BaseColumns column names.
 */
package com.pelmelio.android.internal.virtuebible;

import android.provider.BaseColumns;

public abstract class BibleBookBase implements BaseColumns {
    private static final boolean debug = AppConfig.isDebug();

    protected int bookId;

    public BibleBookBase(int bookId) {
        this.bookId = bookId;
    }

}
