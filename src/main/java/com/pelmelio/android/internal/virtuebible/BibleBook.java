/*
 * Models a book of the Bible with an order, name, abbreviation and description, and keeps a static
 * map of 66 books keyed by their order numbers 1 to 66. The static block fills the map through
 * register when the class loads. BibleReader copies each entry and then overwrites names from the
 * module database. There are two orderings: compareTo sorts by name, while comparator() returns a
 * BookOrderComparator that sorts by order.
 */
package com.pelmelio.android.internal.virtuebible;

import java.util.Comparator;
import java.util.HashMap;

public final class BibleBook extends BibleBookBase implements Comparable {
    /**
     * Shared catalogue keyed by Integer order; every entry is built through the four-argument
     * constructor, so its bookId is -1. Changes to these objects are seen by every user of this
     * static map, which is why BibleReader renames copies instead.
     */
    public static final HashMap books;

    private String description;

    private String abbr;

    private String name;

    /**
     * Package-private so BookOrderComparator can read it directly; it is the sort key for
     * comparator(), e.g. Matthew at 40 sorts after Malachi at 39.
     */
    int order;

    static {
        books = new HashMap();
        books.clear();
        // Orders 1 to 39 are the Old Testament books and 40 to 66 the New Testament, the same
        // split BibleDbAdapter uses for its book range filter.
        register(1, "Genesis", "Gen", "The Book of Genesis");
        register(2, "Exodus", "Exo", "The Book of Exodus");
        register(3, "Leviticus", "Lev", "The Book of Leviticus");
        register(4, "Numbers", "Num", "Numbers");
        register(5, "Deuteronomy", "Deu", "The Book of Deuteronomy");
        register(6, "Joshua", "Jos", "The Book of Joshua");
        register(7, "Judges", "Jdg", "The Book of Judges");
        register(8, "Ruth", "Rut", "The Book of Ruth");
        register(9, "1 Samuel", "1Sa", "The first Book of Samuel");
        register(10, "2 Samuel", "2Sa", "The second Book of Samuel");
        register(11, "1 Kings", "1Ki", "The first Book of Kings");
        register(12, "2 Kings", "2Ki", "The second Book of Kings");
        register(13, "1 Chronicles", "1Ch", "The first Book of Chronicles");
        register(14, "2 Chronicles", "2Ch", "The second Book of Chronicles");
        register(15, "Ezra", "Ezr", "Ezra");
        register(16, "Nehemiah", "Neh", "Nehemiah");
        register(17, "Esther", "Est", "The Book of Esther");
        register(18, "Job", "Job", "The Book of Job");
        register(19, "Psalms", "Psa", "Psalms");
        register(20, "Proverbs", "Pro", "The Book of Proverbs");
        register(21, "Ecclesiastes", "Ecc", "The Book of Ecclesiastes");
        register(22, "Song of Songs", "Son", "Song of Songs");
        register(23, "Isaiah", "Isa", "The Book of Isaiah");
        register(24, "Jeremiah", "Jer", "Jeremiah");
        register(25, "Lamentations", "Lam", "The Book of Lamentations");
        register(26, "Ezekiel", "Eze", "The Book of Ezekiel");
        register(27, "Daniel", "Dan", "The Book of Daniel");
        register(28, "Hosea", "Hos", "The Book of Hosea");
        register(29, "Joel", "Joe", "The Book of Joel");
        register(30, "Amos", "Amo", "The Book of Amos");
        register(31, "Obadiah", "Oba", "The Book of Obadiah");
        register(32, "Jonah", "Jon", "The Book of Jonah");
        register(33, "Micah", "Mic", "The Book of Micah");
        register(34, "Nahum", "Nah", "The Book of Nahum");
        register(35, "Habakkuk", "Hab", "The Book of Habakkuk");
        register(36, "Zephaniah", "Zep", "The Book of Zephaniah");
        register(37, "Haggai", "Hag", "The Book of Haggai");
        register(38, "Zechariah", "Zec", "The Book of Zechariah");
        register(39, "Malachi", "Mal", "The Book of Malachi");

        register(40, "Matthew", "Mat", "The Gospel According To Matthew");
        register(41, "Mark", "Mar", "The Gospel According To Mark");
        register(42, "Luke", "Luk", "The Gospel According To Luke");
        register(43, "John", "Joh", "The Gospel According To John");
        register(44, "Acts", "Act", "The Acts of The Apostles");
        register(45, "Romans", "Rom", "The Letter To The Romans");
        register(46, "1 Corinthians", "1Co", "The first Letter to the Corinthians");
        register(47, "2 Corinthians", "2Co", "The second Letter To the Corinthians");
        register(48, "Galatians", "Gal", "Paul's Letter To The Galatians");
        register(49, "Ephesians", "Eph", "Paul's Letter To The Ephesians");
        register(50, "Philippians", "Phi", "Paul's Letter To The Philippians");
        register(51, "Colossians", "Col", "Paul's Letter To The Colossians");
        register(52, "1 Thessalonians", "1Th", "Paul's first Letter To The Thessalonians");
        register(53, "2 Thessalonians", "2Th", "Paul's second Letter To The Thessalonians");
        register(54, "1 Timothy", "1Ti", "Paul's first Letter To Timothy");
        register(55, "2 Timothy", "2Ti", "Paul's second Letter To Timothy");
        register(56, "Titus", "Tit", "Paul's Letter To Titus");
        register(57, "Philemon", "Phm", "Paul's Letter To Philemon");
        register(58, "Hebrews", "Heb", "The Letter To The Hebrews");
        register(59, "James", "Jam", "The Letter From James");
        register(60, "1 Peter", "1Pe", "The first Letter From Peter");
        register(61, "2 Peter", "2Pe", "The second Letter From Peter");
        register(62, "1 John", "1Jo", "The first Letter From John");
        register(63, "2 John", "2Jo", "The second Letter From John");
        register(64, "3 John", "3Jo", "The third Letter From John");
        register(65, "Jude", "Jud", "The Letter From Jude");
        register(66, "Revelation", "Rev", "The Book Of Revelation");
    }

    public BibleBook(int order, String name, String abbr, String description) {
        // Leaves bookId at -1, so books made this way carry only an order; BibleReader uses this
        // form for database books missing from the catalogue, passing the book id as the order.
        this(-1, order, name, abbr, description);
    }

    /**
     * Copies all five fields; later setName or setAbbr calls on the copy replace only the copy's
     * references, leaving the source book unchanged.
     */
    public BibleBook(BibleBook other) {
        super(other.bookId);
        order = other.order;
        name = other.name;
        abbr = other.abbr;
        description = other.description;
    }

    public BibleBook(int bookId, int order, String name, String abbr, String description) {
        super(bookId);
        this.order = order;
        this.name = name;
        this.abbr = abbr;
        this.description = description;
    }

    /**
     * Keys the map by order, so a second call with the same order would replace the earlier book.
     */
    private static void register(int order, String name, String abbr, String description) {
        books.put(order, new BibleBook(order, name, abbr, description));
    }

    /**
     * Returns a new comparator on each call; use it to list books in canon order rather than the
     * name order of compareTo.
     */
    public static Comparator comparator() {
        return new BookOrderComparator();
    }

    public int getOrder() {
        return order;
    }

    /**
     * Plain String.compareTo, so the ordering is case-sensitive and lexicographic, e.g. "1 John"
     * sorts before "Acts" because digits precede letters.
     */
    public int compareByName(BibleBook other) {
        return name.compareTo(other.name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getAbbr() {
        return abbr;
    }

    /**
     * Casts the argument, so comparing against anything other than a BibleBook throws
     * ClassCastException; the natural ordering is by name, not by order.
     */
    public int compareTo(Object obj) {
        BibleBook o = (BibleBook) obj;
        return compareByName(o);
    }

    public String getDescription() {
        return description;
    }
}
