/*
 * Calls are passed through to one MarkerNotesDatabase, which the constructor opens. The ORM is
 * built on that same database instance, so both share one connection. Saves first turn domain
 * values into ContentValues column by column, then call the database. After close, the database
 * field is null, and the other methods must not be called.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;

import java.util.Date;
import java.util.List;

/**
 * This class wraps database access for marker notes, categories and
 * voice recordings.
 */
public class MarkerNotesManager
{
    /**
     * Read once at class load; controls only the verbose logging calls.
     */
    private static final boolean DEBUG = AppConfig.isDebug();
    private final MarkerDatabaseOrm orm;
    /**
     * Not final because close sets it to null to mark the manager as closed.
     */
    private MarkerNotesDatabase database;

    public MarkerNotesManager(final Context context)
    {
        database = new MarkerNotesDatabase(context);
        orm = new MarkerDatabaseOrm(database);
    }

    /**
     * Saves a MarkerNote row.
     */
    private long saveMarkerNoteRow(final long _id, final String title,
                                   final MarkerLocation loc, final long cat_id, final String notes, final Date markedDate,
                                   final String[] tags, final MarkerVoiceData voice)
    {
        if (DEBUG) Log.v("MarkerNotesManager", "saveMarkerNote()");

        final ContentValues values = new ContentValues();
        values.put("book_id", loc.getBook());
        values.put("chapter", loc.getChapter());
        int locationStart = loc.getLocation();
        int locationEnd = locationStart + loc.getDelta();
        values.put("verse_start", locationStart);
        values.put("verse_end", locationEnd);
        values.put("cat_id", cat_id);
        values.put("title", title);
        values.put("notes", notes);
        values.put("date", markedDate.getTime());
        return database.saveMarkerNote(_id, values, tags, voice);
    }

    /**
     * A negative id inserts a new category and returns the database's new id. Any other id updates
     * that row and returns the id unchanged, whether or not a row matched.
     */
    public long saveCategory(final long id, final String title, final String description, final boolean isHighlighted, final int highlightColor)
    {
        if (DEBUG)
            DebugLog.logCall("MarkerNotesManager", "saveCategory", "id, title", id, title);

        final ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", description);
        // The boolean is stored as 1 or 0.
        values.put("is_hl", isHighlighted ? 1 : 0);
        values.put("hl_color", highlightColor);

        final long newID;
        if (id < 0)
        {
            newID = database.insert("category", values);
        }
        else
        {
            final String[] whereArgs = {Long.toString(id)};
            database.update("category", values, "_id=?", whereArgs);
            newID = id;
        }
        return newID;
    }

    /**
     * Saves a marker MarkerNote to the database, does the database work.
     */
    public long saveMarkerNote(final MarkerEntryData markerNote)
    {
        // A null note saves nothing and returns -1. Otherwise, getCategory() must not return null,
        // since its id is read directly.
        if (DEBUG) Log.v("MarkerNotesManager", "saveMarkerNote()");

        long id;
        if (markerNote == null)
        { id = -1; }
        else
        {
            // The marked date is always the current time, so each save, including an update,
            // restamps the note.
            id = saveMarkerNoteRow(markerNote.getId(), markerNote.getTitle(), markerNote.getLocation(), markerNote.getCategory().getId(),
                    markerNote.getNotes(), new Date(), markerNote.getTags(), markerNote.getVoiceData()
            );
        }
        return id;
    }

    public MarkerCategoryCursor getCategoryCursor(final long categoryId)
    {
        return database.getCategoryCursor(categoryId);
    }

    /**
     * Returns the verse markers for this chapter.
     */
    public MarkerNoteCursor getChapterMarkerNotes(final int bookId, final int chapter)
    {
        return database.getMarkerNotesByChapter(bookId, chapter);
    }

    /**
     * Release all system resources related to the MarkerNotes manager and
     * its database.
     */
    public void close()
    {
        // The null check lets close be called more than once. The ORM keeps its own reference and
        // is not touched here.
        if (database != null)
        {
            database.close();
            database = null;
        }
    }

    public MarkerDatabaseOrm getOrm()
    {
        return orm;
    }

    public void deleteMarkerNote(final long noteId)
    {
        if (DEBUG)
            DebugLog.logCall("MarkerNotesManager", "deleteMarkerNote", "id", noteId);

        database.deleteMarkerNote(noteId);
    }

    public MarkerCategoryCursor getAllCategories()
    {
        return database.getAllCategories();
    }

    public void deleteCategory(final long categoryId)
    {
        if (DEBUG) Log.v("MarkerNotesManager", "deleteCategory()");

        database.deleteCategory(categoryId);
    }

    /**
     * Returns an untyped List as the database gives it.
     */
    public List getDistinctTags()
    {
        return database.getAllTagsDistinct();
    }

    public void deleteVoice(long voiceId)
    {
        if (DEBUG)
            DebugLog.logCall("MarkerNotesManager", "deleteVoice", "voiceId", voiceId);

        database.deleteVoice(voiceId);
    }

}
