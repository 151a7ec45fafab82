/*
 * Typed view over rows from the scripture query. Each getter resolves its column by name on every
 * call and throws if the query did not select that column. The verse-end and date getters turn
 * non-positive stored values into a fallback: the start verse, or null.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Date;

public class ScriptureCursor extends BibleCursor
{
    /**
     * Package-private, so instances come from ScriptureCursorFactory.
     */
    ScriptureCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
    {
        super(db, driver, editTable, query);
    }

    public int getBookId()
    {
        final int columnIndex = getColumnIndexOrThrow("book_id");
        return getInt(columnIndex);
    }

    public int getChapter()
    {
        final int columnIndex = getColumnIndexOrThrow("chapter");
        return getInt(columnIndex);
    }

    public int getVerseStart()
    {
        final int columnIndex = getColumnIndexOrThrow("verse_start");
        return getInt(columnIndex);
    }

    /**
     * A stored end of zero or less is replaced by the start verse, so a single-verse row reports
     * the same value for start and end. For example, start 7 and stored end 0 give 7. A
     * NumberFormatException also falls back to the start verse.
     */
    public int getVerseEnd()
    {
        int verseEnd = -1;
        try
        {
            final int columnIndex = getColumnIndexOrThrow("verse_end");
            verseEnd = getInt(columnIndex);
            if (verseEnd <= 0)
            {
                verseEnd = getVerseStart();
            }
        }
        catch (NumberFormatException e)
        {
            verseEnd = getVerseStart();
        }
        return verseEnd;
    }

    public String getHint()
    {
        final int columnIndex = getColumnIndexOrThrow("hint");
        return getString(columnIndex);
    }

    /**
     * Returns null unless the stored value is positive. A positive value is read as epoch
     * milliseconds. A NumberFormatException is swallowed and also gives null.
     */
    public Date getDateMemorized()
    {
        Date date = null;
        try
        {
            final int columnIndex = getColumnIndexOrThrow("date_memorized");
            final long l = getLong(columnIndex);
            if (l > 0)
            {
                date = new Date(l);
            }
        }
        catch (NumberFormatException e)
        {
        }
        return date;
    }

    /**
     * Same rules as getDateMemorized, applied to the date_quizzed column.
     */
    public Date getDateQuizzed()
    {
        Date date = null;
        try
        {
            final int columnIndex = getColumnIndexOrThrow("date_quizzed");
            final long l = getLong(columnIndex);
            if (l > 0)
            {
                date = new Date(l);
            }
        }
        catch (NumberFormatException e)
        {
        }
        return date;
    }
}
