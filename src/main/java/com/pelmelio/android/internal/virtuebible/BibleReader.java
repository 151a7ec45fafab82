/*
 * Gives callers verse text and book metadata for the currently selected Bible module. The
 * constructor looks up that module, opens a BibleDbAdapter on it, records the module in a static
 * field and builds a per-reader book map. That map is a copy of BibleBook's catalogue, overlaid
 * with the module's own book names. Verse reads fetch a cursor, turn it into a Spannable with a
 * SpannableFormatter and close the cursor in a finally block, while counts and searches pass
 * straight to the adapter. close drops the adapter and context, and nothing here recreates them.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BibleReader {
    /**
     * Static, so it holds the module of the most recently constructed reader, shared by all
     * instances.
     */
    private static ModuleInfo currentBible;
    private static final boolean debug = AppConfig.isDebug();

    private Context context;
    private BibleDbAdapter adapter;
    /**
     * Maps Integer book id to BibleBook; filled by initBookNames and owned by this reader, so
     * renames here never touch BibleBook.books.
     */
    private final HashMap books = new HashMap();

    public BibleReader(Context context) throws BibleReaderException {
        if (debug)
            Log.v("BibleReader", "BibleReader()");
        this.context = context;
        ModuleInfo module = ModulesManager.getInstance().getCurrentBibleModule();
        if (debug)
            Log.d("BibleReader", "bible=" + module);

        if (module == null)
            throw new BibleReaderException(this, "bible may not be null.");

        adapter = new BibleDbAdapter(module);
        openAdapter();

        // Set only after openAdapter returns, so a module whose file is missing or incompatible
        // throws first and leaves the previous value in place.
        currentBible = module;

        initBookNames();
    }

    private void initBookNames() {
        if (debug)
            Log.v("BibleReader", "initBookNames()");
        // Starts from fresh copies each time, so database names overwrite only this reader's
        // books.
        copyBooks();
        HashMap bookMap = books;
        Cursor cursor = adapter.getBookNames();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final int bookIdIndex = cursor.getColumnIndex("book_id");
                final int nameIndex = cursor.getColumnIndex("name");
                final int abbrIndex = cursor.getColumnIndex("abbr");
                int bookId = cursor.getInt(bookIdIndex);
                String name = cursor.getString(nameIndex);
                String abbr = cursor.getString(abbrIndex);
                BibleBook book = (BibleBook) bookMap.get(bookId);
                if (book == null) {
                    // A book id not in the catalogue is added with the id as its order, a bookId
                    // of -1 and its name reused as the description.
                    book = new BibleBook(bookId, name, abbr, name);
                    bookMap.put(bookId, book);
                } else {
                    book.setName(name);
                    book.setAbbr(abbr);
                }
            } while (cursor.moveToNext());
        } else {
            if (debug)
                Log.d("BibleReader", "empty cursor.");
        }
        if (cursor != null)
            cursor.close();
    }

    private void copyBooks() {
        HashMap bookMap = books;
        bookMap.clear();

        Set set = BibleBook.books.entrySet();
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            bookMap.put(mapEntry.getKey(), new BibleBook((BibleBook) mapEntry.getValue()));
        }
    }

    public int getChapterCount(int bookId) {
        return adapter.getChapterCount(bookId);
    }

    public Cursor search(String searchText, SearchFilter searchFilter) {
        return adapter.searchVerses(searchText, searchFilter);
    }

    public CharSequence readChapter(int book, int chapter) {
        return readChapter(book, chapter, false);
    }

    public CharSequence readVerses(int book, int chapter, int start, int end) {
        return readVerses(book, chapter, start, end, false);
    }

    public CharSequence readVerses(int book, int chapter, int start, int end, SpannableFormatter converter) {
        if (debug)
            DebugLog.logCall("BibleReader", "readVerse", "book, chapter, startVerse, endVerse", new Object[] { book, chapter, start, end });
        Cursor verses = null;
        try {
            // A start of 0 or below reads the whole chapter and ignores end; readChapter passes -1
            // to get this.
            verses = (start <= 0) ? adapter.getChapter(book, chapter) : adapter.getVerses(book, chapter, start, end);
            if (converter == null)
                converter = VerseConverters.getConverter();
            Spannable text = VerseSpannableBuilder.fromCursor(verses, converter);
            // Spans are applied after the text is built, using the context together with the book
            // and chapter.
            converter.applySpan(context, book, chapter, text);
            return text;
        } finally {
            if (verses != null)
                verses.close();
        }
    }

    public CharSequence readVerses(int book, int chapter, int start, int end, boolean noFormatting) {
        if (debug)
            DebugLog.logCall("BibleReader", "readVerse", "book, chapter, startVerse, endVerse", new Object[] { book, chapter, start, end });
        // True selects getUnformattedConverter(); false passes null, so the default converter
        // applies.
        SpannableFormatter converter = noFormatting ? VerseConverters.getUnformattedConverter() : null;
        return readVerses(book, chapter, start, end, converter);
    }

    public CharSequence readChapter(int book, int chapter, boolean noFormatting) {
        if (debug)
            DebugLog.logCall("BibleReader", "readChapter", "book, chapter, plainText", new Object[] { book, chapter, noFormatting });
        return readVerses(book, chapter, -1, -1, noFormatting);
    }

    public void openAdapter() {
        if (adapter != null) {
            if (!adapter.isOpen())
                adapter.open();
        }
    }

    public int getMaxBookId() {
        return adapter.getMaxBookId();
    }

    public int getVerseCount(int bookId, int chapter) {
        return adapter.countVerses(bookId, chapter);
    }

    /**
     * Ids outside 1 to the map's size return null without a lookup, e.g. with 66 books, ids 0 and
     * 67 give null.
     */
    public BibleBook getBook(int bookId) {
        HashMap bookMap = books;
        if (bookId >= 1 && bookId <= bookMap.size())
            return (BibleBook) bookMap.get(bookId);
        return null;
    }

    public List getBooks() {
        // Returns a new list in HashMap iteration order, which is not guaranteed to be book order;
        // sort it with BibleBook.comparator() for canon order.
        return new ArrayList(books.values());
    }

    /**
     * On repeat calls the adapter is already null, so only the context is cleared.
     */
    public void close() {
        if (adapter != null) {
            adapter.close();
            adapter = null;
        }
        context = null;
    }
}
