/*
 * Lets raw queries return ScriptureCursor instances, which MemorizerDatabase.getScriptures relies
 * on when it casts the result.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor Factory
 */
class ScriptureCursorFactory implements SQLiteDatabase.CursorFactory
{
    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query)
    {
        // A new cursor is built for each query run with this factory.
        return new ScriptureCursor(db, masterQuery, editTable, query);
    }
}
