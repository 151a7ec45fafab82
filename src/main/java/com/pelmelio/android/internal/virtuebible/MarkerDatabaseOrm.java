/*
 * Builds plain data objects from the marker notes database. A note query cursor is walked row by
 * row, and each row is joined in memory with three lookup maps to form MarkerEntryData values. The
 * maps come from full reads of the category, tag and voice tables, and the category lookups reuse
 * the same category map builder. Every cursor opened here is closed before its method returns.
 * Each public call rereads the tables it needs, so nothing is cached between calls.
 */
package com.pelmelio.android.internal.virtuebible;

import android.net.Uri;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerDatabaseOrm {
    private static final boolean debugEnabled = AppConfig.isDebug();
    private final MarkerNotesDatabase m_base;

    public MarkerDatabaseOrm(MarkerNotesDatabase db) {
        m_base = db;
    }

    /**
     * Turns a note cursor into a list of entries and closes it on every path that starts reading.
     * A null cursor gives null, a cursor with no rows gives an empty list, and the lookup maps are
     * read only when there is at least one row. The result is copied from HashMap values, so its
     * order need not follow the cursor's order.
     */
    private List readMarkerEntries(MarkerNoteCursor cursor) {
        if (debugEnabled) {
            Log.v("MarkerDatabaseOrm", "getMarkerEntries()");
        }
        if (cursor == null) {
            return null;
        }

        Map<Long, MarkerEntryData> map = new HashMap<>();
        try {
            // map stores the entries we've made wrapped in a map, to ensure
            // duplicates are not entered (in the case where there are tags.)
            if (cursor != null && cursor.moveToFirst()) {
                // Read categories
                HashMap categories = getCategoriesMap();

                // Read Tags.
                HashMap mapTags = getTagsMap();

                // Read Voice notes.
                HashMap mapVoices = getVoiceMap();

                do {
                    long id = cursor.getId();
                    String title = cursor.getTitle();
                    MarkerLocation location = cursor.toMarkerLocation();
                    // Map keys are boxed Long ids, which match the boxed long from getCategoryId.
                    // A cat_id with no category row, such as 0 after deleteCategory, leaves
                    // category null.
                    MarkerCategoryData category = (MarkerCategoryData) categories.get(cursor.getCategoryId());

                    // Notes without tags get a null array rather than an empty one; for example,
                    // two tag rows for note 5 give that note a two element array.
                    List lstTags = (List) mapTags.get(id);
                    String[] tags = null;
                    if (lstTags != null && lstTags.size() > 0) {
                        tags = new String[lstTags.size()];
                        lstTags.toArray(tags);
                    }
                    Date date = cursor.getDate();
                    String notes = cursor.getNotes();
                    // Null when the note has no voice row.
                    MarkerVoiceData voice = (MarkerVoiceData) mapVoices.get(id);

                    MarkerEntryData entry = new MarkerEntryData(id, title, location, category, tags, date, notes, voice);

                    // replace old entries into map.
                    map.put(id, entry);
                } while (cursor.moveToNext());
            } else {
                // return an empty list.
                return new ArrayList<>();
            }
        } finally {
            // Close the cursor
            if (cursor != null) {
                cursor.close();
            }
        }

        // Return this other list of the values.
        return new ArrayList<>(map.values());
    }

    /**
     * Maps each marker note id to its voice data. If several voice rows share a note id, the last
     * one read replaces the others. Any exception ends reading early, and the map built so far is
     * returned; the stack trace is printed only in debug builds.
     */
    private HashMap getVoiceMap() {
        if (debugEnabled) {
            Log.v("MarkerDatabaseOrm", "getVoiceMap()");
        }

        MarkerNotesDatabase db = m_base;
        final HashMap retObject = new HashMap<>();
        MarkerVoiceCursor voiceCursor = db.getAllVoices();
        if (voiceCursor != null) {
            try {
                if (voiceCursor.moveToFirst()) {
                    do {
                        long voiceId = voiceCursor.getId();
                        long markerId = voiceCursor.getMarkerNoteId();
                        Date recordDate = voiceCursor.getRecordDate();
                        long durationInSeconds = voiceCursor.getDuration();
                        Uri uri = voiceCursor.getUri();

                        MarkerVoiceData voiceData = new MarkerVoiceData(voiceId, markerId, recordDate, durationInSeconds,
                            uri);
                        retObject.put(markerId, voiceData);
                    } while (voiceCursor.moveToNext());
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (voiceCursor != null) {
                    voiceCursor.close();
                }
            }
        }

        return retObject;
    }

    /**
     * Maps each marker note id to the list of its tag titles in cursor order, creating the list
     * when the first tag for that id is seen. On an exception the partly filled map is returned.
     */
    private HashMap getTagsMap() {
        if (debugEnabled) {
            Log.v("MarkerDatabaseOrm", "getTagsMap()");
        }

        MarkerNotesDatabase db = m_base;
        final HashMap retObject = new HashMap<>();
        MarkerTagCursor tagCursor = db.getAllTags();
        if (tagCursor != null) {
            try {
                if (tagCursor.moveToFirst()) {
                    do {
                        long markerId = tagCursor.getMarkerNoteId();
                        if (!retObject.containsKey(markerId)) {
                            retObject.put(markerId, new ArrayList<>());
                        }

                        List l = (List) retObject.get(markerId);
                        l.add(tagCursor.getTitle());
                    } while (tagCursor.moveToNext());
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (tagCursor != null) {
                    tagCursor.close();
                }
            }
        }

        return retObject;
    }

    /**
     * Maps category id to MarkerCategoryData for every category row. A read failure yields
     * whatever was collected before it, possibly an empty map.
     */
    private HashMap getCategoriesMap() {
        if (debugEnabled) {
            Log.v("MarkerDatabaseOrm", "getCategoriesMap()");
        }

        MarkerNotesDatabase db = m_base;
        final HashMap retObject = new HashMap<>();
        MarkerCategoryCursor categoryCursor = db.getAllCategories();
        if (categoryCursor != null) {
            try {
                if (categoryCursor.moveToFirst()) {
                    do {
                        long id = categoryCursor.getId();
                        String title = categoryCursor.getTitle();
                        String description = categoryCursor.getDescription();
                        boolean isHighlighted = categoryCursor.isHighlighted();
                        int highlightColor = categoryCursor.getHighlightColor();

                        MarkerCategoryData category = new MarkerCategoryData(id, title, description, isHighlighted,
                            highlightColor);

                        retObject.put(id, category);
                    } while (categoryCursor.moveToNext());
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (categoryCursor != null) {
                    categoryCursor.close();
                }
            }
        }

        return retObject;
    }

    /**
     * Queries one note by id and returns its entry, or null when no row matches or the cursor is
     * null.
     */
    public MarkerEntryData getMarkerEntry(final long markerId) {
        if (debugEnabled) {
            Log.v("MarkerDatabaseOrm", "getMarkerEntries()");
        }

        MarkerNotesDatabase db = m_base;
        List entries = this.readMarkerEntries(db.getMarkerNote(markerId));
        if (entries != null && entries.size() > 0) {
            return (MarkerEntryData) entries.get(0);
        }
        return null;
    }

    /**
     * Returns every note as an entry, or null if the query cursor is null.
     */
    public List getMarkerEntries() {
        if (debugEnabled) {
            Log.v("MarkerDatabaseOrm", "getMarkerEntries()");
        }

        MarkerNotesDatabase db = m_base;
        return this.readMarkerEntries(db.getAllMarkerNotes());
    }

    /**
     * Rebuilds the whole category map on each call and looks up one id, returning null for an
     * unknown id.
     */
    public MarkerCategoryData getCategory(final long catId) {
        if (debugEnabled) {
            DebugLog.logCall("MarkerDatabaseOrm", "getCategory", "id", new Object[]{catId});
        }

        return (MarkerCategoryData) getCategoriesMap().get(catId);
    }

    /**
     * Returns all categories. The query orders them by title, but copying the HashMap values drops
     * that order.
     */
    public List getCategories() {
        if (debugEnabled) {
            Log.v("MarkerDatabaseOrm", "getCategories()");
        }

        HashMap catMap = getCategoriesMap();
        return new ArrayList<>(catMap.values());
    }
}
