/*
 * Holds attribute-identifier arrays for a title bar widget and three note views, plus index
 * constants naming positions within those arrays. A change to the order of one array must be
 * matched in its index constants.
 */
package com.pelmelio.android.internal.virtuebible;

public final class StyleableIds {

    /**
     * Six entries; the TitleBarWidget_ constants below use indexes 0 to 5, one per entry, so
     * TitleBarWidget_addBible = 3 selects the fourth.
     */
    public static final int[] TitleBarWidget = new int[]{
        2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
        2130771980
    };

    /**
     * The three note arrays hold the same seven values in the same order, and their index
     * constants agree name by name.
     */
    public static final int[] com_pelmelio_android_common_view_MultiAutoCompleteNoteEditor = new int[]{
        2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
        2130771973, 2130771974
    };

    public static final int[] com_pelmelio_android_common_view_NoteEditor = new int[]{
        2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
        2130771973, 2130771974
    };


    public static final int[] com_pelmelio_android_common_view_NoteView = new int[]{
        2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
        2130771973, 2130771974
    };


    /**
     * Each index is a position in the array with the same prefix. Reordering an array without
     * updating these would make a lookup return another entry's value.
     */
    public static final int TitleBarWidget_addBible = 3;
    public static final int TitleBarWidget_addHelp = 1;
    public static final int TitleBarWidget_addHome = 0;
    public static final int TitleBarWidget_addMultiSelect = 5;
    public static final int TitleBarWidget_addProgressBar = 4;
    public static final int TitleBarWidget_addSearch = 2;

    /**
     * Indexes 0 to 6 cover all seven entries once: drawLine 0, paperColor 1, lineColor 2,
     * marginColor 3, drawMargin 4, marginWidth 5, paperColorType 6.
     */
    public static final int com_pelmelio_android_common_view_MultiAutoCompleteNoteEditor_drawLine = 0;
    public static final int com_pelmelio_android_common_view_MultiAutoCompleteNoteEditor_drawMargin = 4;
    public static final int com_pelmelio_android_common_view_MultiAutoCompleteNoteEditor_lineColor = 2;
    public static final int com_pelmelio_android_common_view_MultiAutoCompleteNoteEditor_marginColor = 3;
    public static final int com_pelmelio_android_common_view_MultiAutoCompleteNoteEditor_marginWidth = 5;
    public static final int com_pelmelio_android_common_view_MultiAutoCompleteNoteEditor_paperColor = 1;
    public static final int com_pelmelio_android_common_view_MultiAutoCompleteNoteEditor_paperColorType = 6;

    public static final int com_pelmelio_android_common_view_NoteEditor_drawLine = 0;
    public static final int com_pelmelio_android_common_view_NoteEditor_drawMargin = 4;
    public static final int com_pelmelio_android_common_view_NoteEditor_lineColor = 2;
    public static final int com_pelmelio_android_common_view_NoteEditor_marginColor = 3;
    public static final int com_pelmelio_android_common_view_NoteEditor_marginWidth = 5;
    public static final int com_pelmelio_android_common_view_NoteEditor_paperColor = 1;
    public static final int com_pelmelio_android_common_view_NoteEditor_paperColorType = 6;

    public static final int com_pelmelio_android_common_view_NoteView_drawLine = 0;
    public static final int com_pelmelio_android_common_view_NoteView_drawMargin = 4;
    public static final int com_pelmelio_android_common_view_NoteView_lineColor = 2;
    public static final int com_pelmelio_android_common_view_NoteView_marginColor = 3;
    public static final int com_pelmelio_android_common_view_NoteView_marginWidth = 5;
    public static final int com_pelmelio_android_common_view_NoteView_paperColor = 1;
    public static final int com_pelmelio_android_common_view_NoteView_paperColorType = 6;
}
