/*
 * SQLiteCursor subclass, built from the usual database, driver, table and query arguments, that
 * adds getId for reading the current row's _id.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.provider.BaseColumns;

public abstract class BibleCursor extends SQLiteCursor implements BaseColumns {

    public BibleCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * @return the Id
     */
    public long getId() {
        // getColumnIndexOrThrow throws when the query did not select _id, so getId works only on
        // cursors whose projection includes it.
        return getLong(getColumnIndexOrThrow(_ID));
    }
}
