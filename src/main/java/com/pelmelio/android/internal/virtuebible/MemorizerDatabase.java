/*
 * Access layer for the scripture table of the memorizer database. It finds a row by book, chapter
 * and verse range; inserts a row when none exists; and updates, deletes, counts and lists rows.
 * The verse range is always stored as start and start plus delta, matching how MarkerNotesManager
 * stores it.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Owns memorizer.db, which is opened writable in the constructor. Keeps the last scripture cursor
 * it returned open until the cursor is replaced or close runs.
 */
public class MemorizerDatabase
{
    static final boolean DEBUG = AppConfig.isDebug();
    private final MemorizerDatabaseHelper dbHelper;
    /**
     * The only cursor this class tracks; see getScriptures.
     */
    private ScriptureCursor scriptureCursor;
    /**
     * Set to null by close, after which no query method may be used.
     */
    private SQLiteDatabase database;

    public MemorizerDatabase(final Context context)
    {
        dbHelper = new MemorizerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Checks only that the file exists; it does not open or create the database.
     */
    public static boolean hasDatabase(final Context context)
    {
        return context.getDatabasePath("memorizer.db").exists();
    }

    /**
     * Returns the _id of the first matching row, or -1 if none matches. With location 3 and delta
     * 2, it looks for verse_start 3 and verse_end 5.
     */
    private long findScriptureId(MarkerLocation location)
    {
        long id = -1;
        final String table = "scripture";
        final String[] columns = new String[]{"_id"};
        final String whereClause = "book_id=? and chapter=? and verse_start=? and verse_end=?";
        String[] whereArgs = new String[]{
                Integer.toString(location.getBook()),
                Integer.toString(location.getChapter()),
                Integer.toString(location.getLocation()),
                Integer.toString(location.getLocation() + location.getDelta())
        };
        // The final "1" limits the query to one row, so duplicates beyond the first are ignored.
        Cursor cursor = database.query(table, columns, whereClause, whereArgs, null, null, null, "1");
        try
        {
            if ((cursor != null) && cursor.moveToFirst())
            {
                id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
        }
        finally
        {
            // Closed on every path, including when reading the column throws.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return id;
    }

    public int deleteScripture(long scriptureId)
    {
        int numDeleted = 0;
        // A negative id, such as the -1 from a failed lookup, deletes nothing and returns 0.
        if (scriptureId >= 0)
        {
            final String table = "scripture";
            final String whereClause = "_id=?";
            final String[] whereArgs = new String[]{Long.toString(scriptureId)};
            numDeleted = database.delete(table, whereClause, whereArgs);
        }
        return numDeleted;
    }

    public int updateScripture(long id, final ContentValues values)
    {
        final String table = "scripture";
        final String whereClause = "_id=?";
        final String[] whereArgs = new String[]{Long.toString(id)};
        // Returns the number of rows changed, which is 0 for an unknown id.
        return database.update(table, values, whereClause, whereArgs);
    }

    /**
     * Lookup then insert, so a repeated call with the same location returns the existing id
     * instead of adding a duplicate. SQLiteDatabase.insert returns -1 when the insert fails.
     */
    public long getOrInsertScripture(MarkerLocation location)
    {
        long scriptureId = findScriptureId(location);
        if (scriptureId < 0)
        {
            final ContentValues values = new ContentValues();
            values.put("book_id", location.getBook());
            values.put("chapter", location.getChapter());
            values.put("verse_start", location.getLocation());
            values.put("verse_end", location.getLocation() + location.getDelta());

            scriptureId = database.insert("scripture", null, values);
        }
        return scriptureId;
    }

    public void close()
    {
        if (DEBUG)
            Log.v("MemorizerDatabase", "close()");

        // The tracked cursor is closed before the database it reads from.
        if (scriptureCursor != null)
        {
            scriptureCursor.close();
            scriptureCursor = null;
        }
        if (database != null)
        {
            database.close();
            database = null;
        }
    }

    public int getMemorizedCount()
    {
        // The count is cast from long to int.
        return (int) DatabaseUtils.longForQuery(database, "SELECT count(*) from scripture WHERE date_memorized IS NOT NULL", null);
    }

    public ScriptureCursor getScriptures()
    {
        if (DEBUG)
            Log.v("MemorizerDatabase", "getScriptures()");

        String sql = "SELECT _id, book_id, chapter, verse_start, verse_end, hint, date_memorized, date_quizzed from scripture order by book_id, chapter, verse_start";

        // In production builds, the listing is capped at 70 rows by appending "limit 70" to the
        // query.
        if (AppConfig.isProduction())
        {
            sql = String.format("%s limit %d", sql, 70);
        }

        // The factory makes the raw query return a ScriptureCursor, so the cast holds.
        final ScriptureCursor cursor = (ScriptureCursor) database.rawQueryWithFactory(new ScriptureCursorFactory(), sql, null, null);

        // Closes the previous result before tracking the new one, so a caller still holding an
        // older cursor will find it closed.
        if (scriptureCursor != null) scriptureCursor.close();
        scriptureCursor = cursor;
        return cursor;
    }
}
