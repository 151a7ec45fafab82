/*
 * Represents a place in the text as book, chapter, type, starting location and a span delta, plus
 * a timestamp that is set at creation and again by touch. It converts to and from a pipe separated
 * string through serialize and parse. It renders short and long labels through a BibleReader.
 * Locations sort by timestamp, while equality and hashing use only the five position fields.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.TextUtils;

import java.security.InvalidParameterException;

public class MarkerLocation implements Comparable {
    private static final boolean debugEnabled = AppConfig.isDebug();
    private long timestamp;
    private int book;
    private int chapter;
    private int type;
    private int location;
    /**
     * Number of extra verses after location; the end is location + delta.
     */
    private int delta;

    public MarkerLocation(int book, int chapter, int type, int location) {
        this(book, chapter, type, location, 0);
    }

    public MarkerLocation(int book, int chapter, int type, int location, int delta) {
        if (debugEnabled) {
            DebugLog.logCall("MarkerLocation", "MarkerLocation", "book, chapter, type, location, delta",
                             new Object[]{book, chapter, type, location, delta});
        }

        this.book = book;
        this.chapter = chapter;
        this.type = type;
        this.location = location;
        // Negative spans are clamped to 0, so a delta of -3 becomes a single verse.
        this.delta = delta < 0 ? 0 : delta;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Reads book|chapter|type|location with an optional fifth delta field, so "1|3|0|16|2" gives
     * book 1, chapter 3, verse 16 spanning to 18. Null or empty input returns null, fewer than
     * four fields throws InvalidParameterException, and a non-numeric field throws
     * NumberFormatException.
     */
    public static MarkerLocation parse(String marker) {
        if (debugEnabled) {
            DebugLog.logCall("MarkerLocation", "parse", "marker", new Object[]{marker});
        }

        MarkerLocation retObj = null;

        if (!TextUtils.isEmpty(marker)) {
            String[] pieces = marker.split("\\|");
            if (pieces == null || pieces.length < 4) {
                throw new InvalidParameterException("not a valid marker item.");
            }

            int b = Integer.parseInt(pieces[0]);
            int c = Integer.parseInt(pieces[1]);
            int t = Integer.parseInt(pieces[2]);
            int l = Integer.parseInt(pieces[3]);
            int d = 0;
            if (pieces.length > 4) {
                d = Integer.parseInt(pieces[4]);
            }

            retObj = new MarkerLocation(b, c, t, l, d);
        }

        return retObj;
    }

    /**
     * Type 0 yields "<book name> <chapter>: <location>", with "-<end>" appended when delta is
     * positive; for example, chapter 3, location 16 and delta 2 give "<name> 3: 16-18". Any other
     * type shows only the book name and chapter.
     */
    public static String formatLocation(int book, int chapter, int type, int location, int delta, BibleReader reader) {
        String format = "";
        if (type == 0) {
            format = String.format("%s %s: %s", reader.getBook(book).getName(), chapter, location);
            if (delta > 0) {
                format = String.format("%s-%s", format, location + delta);
            }
        } else {
            format = String.format("%s %s", reader.getBook(book).getName(), chapter);
        }

        return format;
    }

    public int timeDifference(MarkerLocation src) {
        return (int) (src.timestamp - this.timestamp);
    }

    public String format(BibleReader reader) {
        return formatLocation(this.book, this.chapter, this.type, this.location, this.delta, reader);
    }

    public void touch() {
        this.timestamp = System.currentTimeMillis();
    }

    public void setLocation(int l) {
        this.location = l;
    }

    public int getBook() {
        return this.book;
    }

    public String describe(BibleReader reader) {
        String book = reader.getBook(this.book).getDescription();
        String verseFormat = this.location + "";
        if (this.delta > 0) {
            verseFormat += " to " + (this.location + this.delta);
        }
        return this.type == 0 ? String.format("%s chapter %s verse %s", book, this.chapter, verseFormat) : String
                              .format(
           "%s chapter %s", book, this.chapter);
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getChapter() {
        return this.chapter;
    }

    /**
     * Returns the other timestamp minus this one, so a newer location compares lower and sorting
     * puts the most recently created or touched first.
     */
    @Override
    public int compareTo(Object src) {
        return this.timeDifference((MarkerLocation) src);
    }

    public int getType() {
        return this.type;
    }

    public int getLocation() {
        return this.location;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = true;
        if (this == o) {
            return true;
        }

        if (o != null && o.getClass() == this.getClass()) {
            MarkerLocation location = (MarkerLocation) o;
            isEqual = this.book == location.book && this.chapter == location.chapter && this.type == location.type &&
                this.location == location.location && this.delta == location.delta;
        } else {
            isEqual = false;
        }

        return isEqual;
    }

    public int getDelta() {
        return this.delta;
    }

    public int getEndLocation() {
        return this.location + this.delta;
    }

    /**
     * Writes all five fields in the order parse reads them, so parse(serialize()) equals the
     * original; the timestamp is not kept.
     */
    public String serialize() {
        return TextUtils.join("|",
                              new String[]{Integer.toString(this.book), Integer.toString(this.chapter), Integer.toString(
                           this.type), Integer.toString(this.location), Integer.toString(this.delta)});
    }

    @Override
    public int hashCode() {
        int result = 217 + this.book;
        result = 31 * result + this.chapter;
        result = 31 * result + this.location;
        result = 31 * result + this.type;
        result = 31 * result + this.delta;
        return result;
    }
}
