/*
 * Shared compiled patterns for the %v, %t, %p and %b tags, plus one shared selection span. The
 * patterns ignore case and need a word boundary after the letter, so "%V." matches but "%vx" does
 * not.
 */
package com.pelmelio.android.internal.virtuebible;

import java.util.regex.Pattern;

public final class TextPatterns {
    static final boolean DEBUG = AppConfig.isDebug();


    public static final Pattern verseTagPattern = Pattern.compile("%v\\b",  Pattern.CASE_INSENSITIVE);
    public static final Pattern titleTagPattern = Pattern.compile("%t\\b",  Pattern.CASE_INSENSITIVE);
    public static final Pattern pageTagPattern  = Pattern.compile("%p\\b",  Pattern.CASE_INSENSITIVE);
    public static final Pattern bookTagPattern  = Pattern.compile("%b\\b", Pattern.CASE_INSENSITIVE);
    public static final MultiverseSelectionSpan multiverseSelection = new MultiverseSelectionSpan();
}
