/*
 * Adds named getters for the title and markernote_id columns to the shared cursor base, reading
 * from the current row.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over tag rows. Each getter looks up its column by name and throws if the query
 * did not select that column.
 */
public class MarkerTagCursor extends BibleCursor
{
    /**
     * Package-private, so instances come from MarkerTagCursorFactory when SQLite builds a cursor
     * for a query.
     */
    MarkerTagCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
    {
        super(db, driver, editTable, query);
    }

    public String getTitle()
    {
        // The column index is looked up again on every call rather than cached.
        final int columnIndex = getColumnIndexOrThrow("title");
        return getString(columnIndex);
    }

    public long getMarkerNoteId()
    {
        final int columnIndex = getColumnIndexOrThrow("markernote_id");
        return getLong(columnIndex);
    }

}
