/*
 * Typed view over a voice-recording query result. Each getter looks up its column by name on every
 * call, so it works with any query that selects that column, and throws if the column is missing.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.net.Uri;

import java.util.Date;

public class MarkerVoiceCursor extends BibleCursor
{
    MarkerVoiceCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                      String editTable, SQLiteQuery query)
    {
        super(db, driver, editTable, query);
    }

    public long getMarkerNoteId()
    {
        final int columnIndex = getColumnIndexOrThrow("markernote_id");
        return getLong(columnIndex);
    }

    public Date getRecordDate()
    {
        final int columnIndex = getColumnIndexOrThrow("record_date");
        // The stored value is read as epoch milliseconds.
        return new Date(getLong(columnIndex));
    }

    public long getDuration()
    {
        final int columnIndex = getColumnIndexOrThrow("duration");
        return getLong(columnIndex);
    }

    public Uri getUri()
    {
        Uri results = null;
        // If reading or parsing the uri throws NullPointerException, the error is swallowed and
        // null is returned. The trace is printed only when the database debug flag is on.
        try
        {
            final int columnIndex = getColumnIndexOrThrow("uri");
            final String uri = getString(columnIndex);
            results = Uri.parse(uri);
        } catch (NullPointerException e)
        {
            if (MarkerNotesDatabase.debugEnabled)
            {
                e.printStackTrace();
            }
        }
        return results;
    }
}
