/*
 * Makes every cursor from a query run with this factory a MarkerTagCursor, so callers can cast the
 * result.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Passed to SQLiteDatabase queries so that their results are MarkerTagCursor instances and can
 * be cast to use its named getters.
 */
class MarkerTagCursorFactory implements SQLiteDatabase.CursorFactory
{
    @Override
    public Cursor newCursor(SQLiteDatabase db,
                            SQLiteCursorDriver masterQuery, String editTable,
                            SQLiteQuery query)
    {
        // All four arguments go unchanged to the MarkerTagCursor constructor, one cursor per
        // query.
        return new MarkerTagCursor(db, masterQuery, editTable, query);
    }
}
