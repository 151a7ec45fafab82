/*
 * Binds search-result cursor rows into two-line list items. The first line is the verse's location
 * formatted by the activity's manager, the second is the verse text after conversion, and rows
 * alternate two background colors. A loading flag, driven by SearchResultsTask, makes the adapter
 * report non-empty while a search runs.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TwoLineListItem;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.ViewSearchResultsActivity;

import org.xmlpull.v1.XmlPullParserException;

public class SearchResultsAdapter extends CursorAdapter {

    private final SpannableFormatter converter;
    final ViewSearchResultsActivity activity;
    private boolean loading = true;

    public SearchResultsAdapter(ViewSearchResultsActivity activity, Context context, Cursor c) {
        // The third argument turns on automatic requery when the cursor's content changes.
        super(context, c, true);
        this.converter = VerseConverters.getCompactConverter();
        this.activity = activity;
    }


    public void setLoading(boolean loading) {
        this.loading = loading;

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final TwoLineListItem row = (TwoLineListItem) view;

        // Relies on newView having installed a HighlightDrawable background; any other row view
        // would fail this cast.
        HighlightDrawable bg = (HighlightDrawable) view.getBackground();

        int position = cursor.getPosition();
        // Positions 0, 2 and 4 use listRowEven; positions 1, 3 and 5 use listRowOdd.
        int bgResId = (position % 2 == 0) ? R.color.listRowEven : R.color.listRowOdd;
        int bgColor = context.getResources().getColor(bgResId);
        bg.setColor(bgColor);

        String verseText = cursor.getString(cursor.getColumnIndex("text"));
        int book = cursor.getInt(cursor.getColumnIndex("book_id"));
        int chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
        int verse = cursor.getInt(cursor.getColumnIndex("verse"));

        SpannableStringBuilder verseSpan = null;
        try {
            String verseXML = VerseXmlWriter.buildVerseXml(
                    verse, verseText);
            // On a parse failure verseSpan stays null and the second line is cleared.
            verseSpan = converter.createSpannable(verseXML);
        } catch (XmlPullParserException ex) {
            if (ViewSearchResultsActivity.isDebug())
                ex.printStackTrace();
        }
        MarkerLocation location =
                new MarkerLocation(book, chapter, 0, verse);
        row.setTag(location);
        row.getText1().setText(
                location.format(
                        ViewSearchResultsActivity.getManagerFor(activity)));

        // toString drops any spans the converter produced, so the second line shows plain text.
        String verseLine = (!TextUtils.isEmpty(verseSpan)) ? verseSpan.toString()
                : null;

        row.getText2().setText(verseLine);
    }

    @Override
    public boolean isEmpty() {
        // While loading, never report empty, so a list's empty view stays hidden until results
        // arrive.
        return (loading) ? false : super.isEmpty();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        TwoLineListItem row = (TwoLineListItem) inflater
                .inflate(R.layout.searchresult_list_item, parent, false);
        row.setBackgroundDrawable(new HighlightDrawable(0));
        // Padding is in pixels, 5 on every side.
        int p = 5;
        row.setPadding(p, p, p, p);
        return row;
    }

}
