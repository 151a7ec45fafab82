/*
 * Holds one writable SQLite connection to the marker notes store and exposes raw operations on its
 * markernote, tags, voices and category tables. Queries go through rawQueryWithFactory with a
 * table-specific factory, so each result can be cast to its typed cursor, which the caller must
 * close. Multi-table writes, such as saving or deleting a note or deleting a category, run in one
 * transaction so they apply together or not at all. The connection is opened in the constructor
 * and dropped by close, after which no other method may be called.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;

import java.util.ArrayList;
import java.util.List;

public class MarkerNotesDatabase {
    static final boolean debugEnabled = AppConfig.isDebug();
    private final MarkerNotesDatabaseHelper m_helper;
    /**
     * Opened once in the constructor; close sets it to null.
     */
    private SQLiteDatabase m_base;

    public MarkerNotesDatabase(Context context) {
        m_helper = new MarkerNotesDatabaseHelper(context);
        m_base = m_helper.getWritableDatabase();
    }

    /**
     * Returns the number of rows changed, as reported by SQLiteDatabase.update.
     */
    public int update(String table, ContentValues values, String where, String[] args) {
        return m_base.update(table, values, where, args);
    }

    /**
     * An id of 0 or more updates that note and replaces its tags and voice by deleting and
     * reinserting them. A negative id inserts a new row, and its returned id becomes the
     * markernote_id of the tags and voice. Tags are trimmed and blank ones are skipped. On
     * SQLiteException the transaction is not marked successful, so every change is rolled back,
     * yet newId is still returned.
     */
    public long saveMarkerNote(long id, ContentValues values, String[] tags, MarkerVoiceData voice) {
        if (debugEnabled) {
            Log.v("MarkerNotesDatabase", "saveMarkerNote()");
        }

        long newId = id;
        m_base.beginTransaction();
        try {
            if (id >= 0L) {
                // Existing tags and voices are removed before reinsertion, so the saved note ends
                // up with exactly the given non-blank tags and at most one voice.
                this.update("markernote", values, "_id=?", new String[] {Long.toString(id)});

                this.delete("tags", "markernote_id=?", new String[] {Long.toString(id)});
                this.delete("voices", "markernote_id=?", new String[] {Long.toString(id)});
            } else {
                // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
                newId = this.insert("markernote", values);
            }

            if (tags != null && tags.length > 0) {
                for (String tag : tags) {
                    String cleanedTag = tag.trim();

                    if (!TextUtils.isEmpty(cleanedTag)) {
                        ContentValues args = new ContentValues();
                        args.put("title", cleanedTag);
                        args.put("markernote_id", Long.valueOf(newId));

                        this.insert("tags", args);
                    }
                }
            }

            if (voice != null) {
                ContentValues args = new ContentValues();
                args.put("markernote_id", Long.valueOf(newId));
                args.put("record_date", Long.valueOf(voice.getRecordDate().getTime()));
                args.put("duration", Long.valueOf(voice.getDuration()));
                // A null uri is stored as SQL NULL.
                args.put("uri", voice.getUri() == null ? null : voice.getUri().toString());
                this.insert("voices", args);
            }

            m_base.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            m_base.endTransaction();
        }

        return newId;
    }

    public long insert(String table, ContentValues values) {
        return m_base.insert(table, null, values);
    }

    /**
     * Returns a cursor over the category rows whose _id matches, empty when none does.
     */
    public MarkerCategoryCursor getCategoryCursor(long id) {
        if (debugEnabled) {
            Log.v("MarkerNotesDatabase", "getCategory()");
        }

        return (MarkerCategoryCursor) m_base.rawQueryWithFactory(new CategoryCursorFactory(),
            "SELECT _id, title, description, is_hl, hl_color from category where _id=?",
            new String[] {Long.toString(id)},
            null);
    }

    /**
     * Notes in one chapter of one book, in no stated order.
     */
    public MarkerNoteCursor getMarkerNotesByChapter(int book, int chapter) {
        if (debugEnabled) {
            DebugLog.logCall("MarkerNotesDatabase", "getMarkerNotes", "book, chapter", new Object[] {book, chapter});
        }

        return (MarkerNoteCursor) m_base.rawQueryWithFactory(new MarkerNoteCursorFactory(),
            "SELECT _id, book_id, chapter, verse_start, verse_end, cat_id, title, notes, date from markernote where book_id=? and chapter=?",
            new String[] {Integer.toString(book), Integer.toString(chapter)},
            null);
    }

    public void close() {
        if (debugEnabled) {
            Log.v("MarkerNotesDatabase", "close()");
        }

        // The null check lets close be called twice without error.
        if (m_base != null) {
            m_base.close();
            m_base = null;
        }
    }

    public void delete(String table, String whereClause, String[] args) {
        m_base.delete(table, whereClause, args);
    }

    public MarkerCategoryCursor getAllCategories() {
        if (debugEnabled) {
            Log.v("MarkerNotesDatabase", "getCategories()");
        }

        return (MarkerCategoryCursor) m_base.rawQueryWithFactory(new CategoryCursorFactory(),
            "SELECT _id, title, description, is_hl, hl_color from category order by title asc",
            null,
            null);
    }

    /**
     * Negative ids are ignored. The category row is removed and its notes are moved to cat_id 0 in
     * one transaction, so notes are not left pointing at the removed id. An exception rolls both
     * steps back and propagates to the caller.
     */
    public void deleteCategory(long id) {
        if (debugEnabled) {
            DebugLog.logCall("MarkerNotesDatabase", "deleteCategory", "id", new Object[] {id});
        }

        if (id >= 0L) {
            m_base.beginTransaction();
            try {
                m_base.delete("category", "_id=?", new String[] {Long.toString(id)});

                ContentValues values = new ContentValues();
                values.put("cat_id", 0L);
                m_base.update("markernote", values, "cat_id=?", new String[] {Long.toString(id)});

                m_base.setTransactionSuccessful();
            } finally {
                m_base.endTransaction();
            }
        }
    }

    /**
     * Every voice row, unordered; MarkerDatabaseOrm keys them by markernote_id.
     */
    public MarkerVoiceCursor getAllVoices() {
        if (debugEnabled) {
            Log.v("MarkerNotesDatabase", "getAllVoices()");
        }

        return (MarkerVoiceCursor) m_base.rawQueryWithFactory(new MarkerVoiceCursorFactory(),
            "SELECT _id, markernote_id, record_date, duration, uri FROM voices",
            null,
            null);
    }

    public void deleteVoice(long id) {
        if (debugEnabled) {
            DebugLog.logCall("MarkerNotesDatabase", "deleteVoice", "id", new Object[] {id});
        }

        // Deletes one voice by its own _id, unlike saveMarkerNote, which clears voices by note id.
        if (id >= 0L) {
            m_base.delete("voices", "_id=?", new String[] {Long.toString(id)});
        }
    }

    /**
     * Rows of markernote whose _id equals id; MarkerDatabaseOrm keeps only the first.
     */
    public MarkerNoteCursor getMarkerNote(long id) {
        if (debugEnabled) {
            Log.v("MarkerNotesDatabase", "getMarkerNote()");
        }

        return (MarkerNoteCursor) m_base.rawQueryWithFactory(new MarkerNoteCursorFactory(),
            "SELECT _id, book_id, chapter, verse_start, verse_end, cat_id, title, notes, date from markernote where _id=?",
            new String[] {Long.toString(id)},
            null);
    }

    /**
     * Every tag row for every note, read through MarkerTagCursor.
     */
    public MarkerTagCursor getAllTags() {
        if (debugEnabled) {
            Log.v("MarkerNotesDatabase", "getAllTags()");
        }

        return (MarkerTagCursor) m_base.rawQueryWithFactory(new MarkerTagCursorFactory(),
            "SELECT _id, title, markernote_id from tags",
            null,
            null);
    }

    /**
     * Returns each distinct tag title once, using a DISTINCT query on tags.title. An empty table
     * or a null cursor gives an empty list.
     */
    public List getAllTagsDistinct() {
        if (debugEnabled) {
            Log.v("MarkerNotesDatabase", "getAllTagsDistinct()");
        }

        List tags = new ArrayList();

        Cursor cursor = m_base.query(true, "tags", new String[] {"title"}, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                // Checking the count first keeps the do-while from reading a row when there is
                // none.
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    do {
                        tags.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return tags;
    }

    public void deleteMarkerNote(long markerNoteId) {
        if (debugEnabled) {
            DebugLog.logCall("MarkerNotesDatabase", "deleteMarkerNote", "id", new Object[] {markerNoteId});
        }

        // Negative ids are ignored, and the note, its tags and its voice are removed together or
        // not at all.
        if (markerNoteId >= 0L) {
            m_base.beginTransaction();
            try {
                m_base.delete("markernote", "_id=?", new String[] {Long.toString(markerNoteId)});

                m_base.delete("tags", "markernote_id=?", new String[] {Long.toString(markerNoteId)});
                m_base.delete("voices", "markernote_id=?", new String[] {Long.toString(markerNoteId)});

                m_base.setTransactionSuccessful();
            } finally {
                m_base.endTransaction();
            }
        }
    }

    /**
     * Every note, ordered by title.
     */
    public MarkerNoteCursor getAllMarkerNotes() {
        if (debugEnabled) {
            Log.v("MarkerNotesDatabase", "getAllMarkerNotes()");
        }

        return (MarkerNoteCursor) m_base.rawQueryWithFactory(new MarkerNoteCursorFactory(),
            "SELECT _id, book_id, chapter, verse_start, verse_end, cat_id, title, notes, date from markernote order by title",
            null,
            null);
    }
}
