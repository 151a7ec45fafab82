/*
 * Factory for rawQueryWithFactory that wraps each note query result in a MarkerNoteCursor, letting
 * callers cast it and read columns through typed getters.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

class MarkerNoteCursorFactory implements SQLiteDatabase.CursorFactory {
   MarkerNoteCursorFactory() {
   }

   @Override
   public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
      return new MarkerNoteCursor(db, masterQuery, editTable, query);
   }
}
