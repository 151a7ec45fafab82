/*
 * Answers count questions about the scripture table of one BibleDbAdapter and caches each answer
 * for the life of this object. Each cache miss compiles a statement against the adapter's database
 * field, so the adapter must be open. The caches are never cleared, even when the adapter is
 * closed and reopened.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

final class BibleStatistics {
    private final HashMap maxChapters;
    private HashMap verseCounts;
    private int maxBookId;

    final BibleDbAdapter adapter;

    public BibleStatistics(BibleDbAdapter adapter) {
        this.adapter = adapter;
        this.maxBookId = 0;
        this.maxChapters = new HashMap();
        this.verseCounts = new HashMap();
    }

    public int getMaxBookId() {
        // Zero counts as not cached, so a zero result is queried again on the next call.
        if (maxBookId > 0) {
            return maxBookId;
        } else {
            String sql = "select max(book_id) from scripture;";
            SQLiteStatement statement = adapter.database.compileStatement(sql);

            maxBookId = (int) statement.simpleQueryForLong();
            statement.close();
            return maxBookId;
        }
    }

    public int getMaxChapter(int book) {
        if (maxChapters.containsKey(book)) {
            // maxChapters stores Integer values keyed by the boxed book id.
            return ((Integer) maxChapters.get(book)).intValue();
        } else {
            String sql = "select max(chapter) from scripture where book_id=?;";
            SQLiteStatement statement = adapter.database.compileStatement(sql);
            statement.bindLong(1, book);
            // simpleQueryForLong reads the single value of the first row, which the cast narrows
            // to an int.
            int maxChapter = (int) statement.simpleQueryForLong();
            statement.close();
            maxChapters.put(book, maxChapter);
            return maxChapter;
        }
    }

    public int getVerseCount(int book, int chapter) {
        if (BibleDbAdapter.debug)
            DebugLog.logCall("BibleDbAdapter", "countVerses", "book, chapter", new Object[] { book, chapter });

        // The key combines both numbers with letter separators, e.g. book 43 chapter 3 gives
        // B43C3.
        String vkey = String.format("B%sC%s", book, chapter);
        if (verseCounts.containsKey(vkey)) {
            return ((Integer) verseCounts.get(vkey)).intValue();
        } else {
            String sql = "select count(*) from scripture where book_id=? and chapter=?;";
            SQLiteStatement statement = adapter.database.compileStatement(sql);
            statement.bindLong(1, book);
            statement.bindLong(2, chapter);
            int count = (int) statement.simpleQueryForLong();
            statement.close();

            verseCounts.put(vkey, count);
            return count;
        }
    }
}
