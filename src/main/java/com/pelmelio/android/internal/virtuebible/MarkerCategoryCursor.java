/*
 * Wraps a category query result so each row's title, description, highlight flag and color are
 * read by column name; getColumnIndexOrThrow makes a getter throw if the query left out that
 * column.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class MarkerCategoryCursor extends BibleCursor {
   MarkerCategoryCursor(SQLiteDatabase db, SQLiteCursorDriver cursorDriver, String editTable, SQLiteQuery query) {
      super(db, cursorDriver, editTable, query);
   }

   public String getTitle() {
      return this.getString(this.getColumnIndexOrThrow("title"));
   }

   public String getDescription() {
      return this.getString(this.getColumnIndexOrThrow("description"));
   }

   public boolean isHighlighted() {
      // Any nonzero is_hl value counts as highlighted; only 0 means not highlighted.
      return this.getInt(this.getColumnIndexOrThrow("is_hl")) != 0;
   }

   public int getHighlightColor() {
      return this.getInt(this.getColumnIndexOrThrow("hl_color"));
   }
}
