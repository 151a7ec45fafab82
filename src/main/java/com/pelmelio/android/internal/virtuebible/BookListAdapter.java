/*
 * Supplies Bible book views to a grid or list, chosen by viewMode: 0 builds plain centered
 * TextViews showing the abbreviation, and 1 builds BookRowView rows with name and abbreviation.
 * The background depends on book order: orders above 39 get the blue drawable and the rest get the
 * red one. Each drawable is loaded once and kept in drawableCache. BookRowView reads and fills the
 * same cache, so views with the same order share one Drawable instance, and recycleDrawables
 * detaches those shared drawables from their views.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.SelectBookActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class BookListAdapter extends BaseAdapter {
    final SelectBookActivity selectBookActivity;
    /**
     * Keyed by book order as a boxed int, with one Drawable per order; it is package-visible so
     * BookRowView can share it.
     */
    final HashMap drawableCache = new HashMap();

    public BookListAdapter(SelectBookActivity selectBookActivity, Context context, List items, int viewMode) {
        super();
        this.selectBookActivity = selectBookActivity;
        this.context = context;
        this.viewMode = viewMode;
        this.items = items;
    }

    private final int viewMode;
    private final Context context;
    private final List items;

    /**
     * Clears each cached drawable's callback so the drawables no longer point back at the views
     * that drew them; the cache entries themselves are kept.
     */
    public void recycleDrawables() {
        for (Drawable d : (Collection<Drawable>) drawableCache.values()){
            d.setCallback(null);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView view;
        final BookRowView rowView;
        View theView = null;
        BibleBook book = (BibleBook) items.get(position);
        Drawable d = (Drawable) drawableCache.get(book.getOrder());

        if (d == null) {
            // Example: order 40 takes blue, order 39 takes red.
            if (book.getOrder() > 39) {
                // NT book
                d = context.getResources().getDrawable(
                        R.drawable.list_item_background_blue);
            } else {
                // OT book
                d = context.getResources().getDrawable(
                        R.drawable.list_item_background_red);
            }
            drawableCache.put(book.getOrder(), d);
        }

        // view mode 0: grid, 1: list
        if (viewMode == 0) {
            // Size, gravity and layout params are set only on a new TextView. Text, color and
            // background are set on every call because a recycled view still shows its previous
            // book.
            if (convertView == null) {
                view = new TextView(context);
                theView = view;
                view.setTextSize(15);
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            } else {
                theView = convertView;
                view = (TextView) theView;
            }
            view.setText(book.getAbbr());
            view.setTextColor(context.getResources().getColorStateList(
                    R.color.list_text_color));
            view.setBackgroundDrawable(d);
        } else if (viewMode == 1) {
            if (convertView == null) {
                rowView = new BookRowView(this, context, book.getOrder(),
                        book.getName(), book.getAbbr());
                theView = rowView;
            } else {
                theView = convertView;
                rowView = (BookRowView) theView;
                rowView.setTitle(book.getName());
                rowView.setSubtitle(book.getAbbr());
                rowView.setId(book.getOrder());
            }
        }
        return theView;
    }

}
