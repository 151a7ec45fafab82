/*
 * Supplies rawQueryWithFactory with a factory whose every cursor is a MarkerCategoryCursor, so
 * category queries can be cast and read through named column getters.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

class CategoryCursorFactory implements SQLiteDatabase.CursorFactory {
   CategoryCursorFactory() {
   }

   @Override
   public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
      return new MarkerCategoryCursor(db, masterQuery, editTable, query);
   }
}
