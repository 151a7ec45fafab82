/*
 * Lets queries run with this factory produce MarkerVoiceCursor objects, so callers can cast the
 * result to reach its typed getters.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor Factory
 */
class MarkerVoiceCursorFactory implements SQLiteDatabase.CursorFactory
{
    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,
                            String editTable, SQLiteQuery query)
    {
        // The constructor is package-private, so instances are created through this factory.
        return new MarkerVoiceCursor(db, masterQuery, editTable, query);
    }
}
