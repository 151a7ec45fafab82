package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over marker note rows. Each getter looks up its column by name and throws if the query
 * did not select that column.
 */
public class MarkerNoteCursor2 extends BibleCursor
{
    MarkerNoteCursor2(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
    {
        super(db, driver, editTable, query);
    }

    public String getTitle()
    {
        final int columnIndex = getColumnIndexOrThrow("title");
        return getString(columnIndex);
    }

    public long getMarkerNoteId()
    {
        final int columnIndex = getColumnIndexOrThrow("markernote_id");
        return getLong(columnIndex);
    }

}
