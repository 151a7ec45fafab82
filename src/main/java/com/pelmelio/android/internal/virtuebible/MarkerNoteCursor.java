/*
 * Note query result with typed getters for the markernote columns; toMarkerLocation folds the
 * verse range of the current row into a MarkerLocation.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Date;

public class MarkerNoteCursor extends BibleCursor {
    MarkerNoteCursor(SQLiteDatabase db, SQLiteCursorDriver cursorDriver, String editTable, SQLiteQuery query) {
        super(db, cursorDriver, editTable, query);
    }

    public int getBookId() {
        return this.getInt(this.getColumnIndexOrThrow("book_id"));
    }

    public int getChapter() {
        return this.getInt(this.getColumnIndexOrThrow("chapter"));
    }

    public int getVerseStart() {
        return this.getInt(this.getColumnIndexOrThrow("verse_start"));
    }

    public int getVerseEnd() {
        return this.getInt(this.getColumnIndexOrThrow("verse_end"));
    }

    public long getCategoryId() {
        return this.getLong(this.getColumnIndexOrThrow("cat_id"));
    }

    public String getTitle() {
        return this.getString(this.getColumnIndexOrThrow("title"));
    }

    public String getNotes() {
        return this.getString(this.getColumnIndexOrThrow("notes"));
    }

    /**
     * The date column is read as milliseconds since the epoch.
     */
    public Date getDate() {
        return new Date(this.getLong(this.getColumnIndexOrThrow("date")));
    }

    /**
     * Stores verse_end as a span, so verses 16 to 18 give location 16 and delta 2. Type is always
     * 0. An end before the start gives a negative diff, which the constructor clamps to 0.
     */
    public MarkerLocation toMarkerLocation() {
        int verseStart = this.getVerseStart();
        int verseEnd = this.getVerseEnd();
        int diff = verseEnd - verseStart;
        return new MarkerLocation(this.getBookId(), this.getChapter(), 0, verseStart, diff);
    }
}
