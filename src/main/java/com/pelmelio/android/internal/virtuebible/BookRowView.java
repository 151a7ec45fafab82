/*
 * Draws one book row for the list mode of BookListAdapter: a title that takes the free width and a
 * subtitle sized to its text, both in the list text color. The background comes from the adapter's
 * drawableCache and is filled here on a miss with the same above-39 rule the adapter uses, so rows
 * and grid cells share drawables.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;

class BookRowView extends LinearLayout {
  final BookListAdapter adapter;

  public BookRowView(BookListAdapter adapter, Context context, int order, String title, String subtitle) {
    super(context);
    this.adapter = adapter;
    this.setOrientation(LinearLayout.HORIZONTAL);
    this.setPadding(20, 4, 25, 4);
    this.setGravity(Gravity.CENTER_VERTICAL);
    this.context = context;
    // The book order, not the list index, picks the background.
    this.order = order;
    ColorStateList textColors = this.getContext().getResources().getColorStateList(
      R.color.list_text_color);
    this.titleView = new TextView(context);
    this.titleView.setPadding(5, 0, 0, 0);
    this.titleView.setText(title);
    this.titleView.setTextColor(textColors);
    this.titleView.setTextSize(15);
    // Weight 1 on the title and 0 on the subtitle lets the title take all the width the subtitle
    // does not need, which pushes the subtitle to the right edge.
    addView(this.titleView, new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.FILL_PARENT, 1.0F));

    this.subtitleView = new TextView(context);
    this.subtitleView.setPadding(0, 0, 5, 0);
    this.subtitleView.setText(subtitle);
    this.subtitleView.setTextSize(13);
    this.subtitleView.setTextColor(textColors);
    this.subtitleView.setGravity(Gravity.CENTER_VERTICAL);
    addView(this.subtitleView,
      new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.FILL_PARENT, 0.0F));
    this.applyBackground();
  }

  private final Context context;
  private TextView titleView;
  private TextView subtitleView;
  private int order;

  private void applyBackground() {
    int order = this.order;
    Drawable d = (Drawable) adapter.drawableCache.get(order);
    if (d == null) {
      if (order > 39) {
        // NT book
        d = context.getResources().getDrawable(
          R.drawable.list_item_background_blue);
      } else {
        // OT book
        d = context.getResources().getDrawable(
          R.drawable.list_item_background_red);
      }
      adapter.drawableCache.put(order, d);
    }
    setBackgroundDrawable(d);
  }

  public void setTitle(String title) {
    this.titleView.setText(title);
  }

  public void setSubtitle(String subtitle) {
    this.subtitleView.setText(subtitle);
  }

  /**
   * Overrides View.setId without calling super. The argument is stored as the book order and the
   * background is picked again, so a recycled row matches its new book.
   */
  @Override
  public void setId(int order) {
    this.order = order;
    applyBackground();
  }

}
