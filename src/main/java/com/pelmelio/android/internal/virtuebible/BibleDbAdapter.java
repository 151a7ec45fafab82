/*
 * Runs read-only queries on one Bible module's scripture and book_name tables. open must be called
 * first: it stores the connection from BibleDatabaseOpener in the database field, which every
 * query here and the BibleStatistics helper read directly. Chapter and verse reads bind their
 * numbers as arguments, while search builds its where clause as SQL text. Counts of chapters,
 * verses and book ids go through BibleStatistics, which caches them.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

public class BibleDbAdapter {

    static final boolean debug = AppConfig.isDebug();

    private final BibleDatabaseOpener helper;

    /**
     * Null until open and again after close; package-private because BibleStatistics compiles its
     * statements against it.
     */
    SQLiteDatabase database;

    private final BibleStatistics statistics;

    public BibleDbAdapter(ModuleInfo bible) {
        helper = new BibleDatabaseOpener(bible);
        statistics = new BibleStatistics(this);
    }

    public int getChapterCount(int book) {
        return statistics.getMaxChapter(book);
    }

    public Cursor getChapter(int book, int chapter) {
        if (debug)
            DebugLog.logCall("BibleDbAdapter", "getChapter", "bookId, chapter", new Object[] { book, chapter });

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("scripture");
        qb.appendWhere(String.format("%s=? and %s=?", "book_id", "chapter"));

        String[] selectionArgs = new String[] {
                Integer.toString(book),
                Integer.toString(chapter),
        };
        return qb.query(database,
                new String[] { "verse", "text" },
                null, // no selection.
                selectionArgs, // selection args.
                null, // no group by
                null, // no having clause.
                "verse ASC");
    }

    /**
     * Returns the verse and text columns for verses start to end inclusive, in verse order, e.g.
     * start 3 and end 5 give verses 3, 4 and 5.
     */
    public Cursor getVerses(int book, int chapter, int start, int end) {
        if (debug)
            DebugLog.logCall("BibleDbAdapter", "getVerses", "bookId, chapter, start, end", new Object[] { book, chapter, start, end });

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("scripture");
        // %3$s is used twice, producing book_id=? and chapter=? and verse>=? and verse<=?, which
        // matches the four arguments in order.
        qb.appendWhere(String.format("%1$s=? and %2$s=? and %3$s>=? and %3$s<=?", "book_id", "chapter", "verse"));

        String[] selectionArgs = new String[] {
                Integer.toString(book),
                Integer.toString(chapter),
                Integer.toString(start),
                Integer.toString(end),
        };
        return qb.query(database,
                new String[] { "verse", "text" },
                null, // no selection.
                selectionArgs, // selection args.
                null, // no group by
                null, // no having clause.
                "verse ASC");
    }

    public Cursor searchVerses(String searchText, SearchFilter filter) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("scripture");
        qb.appendWhere(buildSearchWhereClause(searchText, filter));
        // No sort order is given, so rows come back in whatever order SQLite returns them.
        return qb.query(database, new String[] { "_id", "book_id", "chapter", "verse", "text", }, null, null, null, null, null);
    }

    private String buildSearchWhereClause(String searchText, SearchFilter filter) {
        if (debug)
            DebugLog.logCall("BibleDbAdapter", "buildSearchWhereClause", "searchText, filter", new Object[] { searchText, filter });

        StringBuilder where = new StringBuilder();

        // Splits on runs of whitespace after trimming, e.g. " love  one " gives love and one.
        String[] words = TextUtils.split(searchText.trim(), "\\s+");
        int wordCount = words.length;

        where.append("(");
        switch (filter.matchMode) {
            case 0: // any word
                for (int i = 0; i < wordCount; ++i) {
                    where.append(String.format("%s like '%%%s%%'", "text", words[i].replace("'", "''")));
                    if (i < wordCount - 1) {
                        where.append(" or ");
                    }
                }
            break;

            case 1: // all words
                for (int i = 0; i < wordCount; ++i) {
                    where.append(String.format("%s like '%%%s%%'", "text", words[i].replace("'", "''")));
                    if (i < wordCount - 1) {
                        where.append(" and ");
                    }
                }
            break;

            case 2: // exact phrase
                where.append(String.format("%s like '%%%s%%'", "text", searchText.trim().replace("'", "''")));
            break;
        }
        // Text without words, e.g. only spaces, matches no verse.
        if (wordCount == 0) {
            where.replace(1, where.length(), "0");
        }
        where.append(")");

        // Any other value adds no book condition, so every book is searched.
        switch (filter.bookRange) {
            case 0: // New Testament only
                where.append(String.format(" and (%1$s>%2$d and %1$s<=%3$d)", "book_id", 39, 66));
            break;

            case 1: // Old Testament only
                where.append(String.format(" and (%1$s>%2$d and %1$s<=%3$d)", "book_id", 0, 39));
            break;
        }

        if (debug)
            Log.v("BibleDbAdapter", "where.toString()=" + where.toString());
        return where.toString();
    }

    public void open() {
        database = helper.openDatabase();
    }

    public int countVerses(int book, int chapter) {
        return statistics.getVerseCount(book, chapter);
    }

    /**
     * A second call finds no connection in the helper and does nothing further.
     */
    public synchronized void close() {
        helper.closeDatabase();
        database = null;
    }

    public boolean isOpen() {
        return this.database != null;
    }

    public Cursor getBookNames() {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("book_name");
        // Rows come back sorted by book_id; BibleReader reads book_id, name and abbr by column
        // name.
        return qb.query(database, new String[] { "book_id", "name", "abbr" }, null, null, null, null, "book_id ASC");
    }

    public int getMaxBookId() {
        return statistics.getMaxBookId();
    }

}
