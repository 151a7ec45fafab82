/*
 * Backs a list of marker categories taken from CategoryListActivity. The list is fetched at
 * construction and again by reloadCategories, which also tells attached views the data set is
 * invalid. getView turns each MarkerCategoryData into a MarkerNoteListItemView, building a new one
 * or reusing a recycled one, then fills in its title, optional subtitle and highlight.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.ui.CategoryListActivity;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
	final CategoryListActivity activity;
	private final Context context;
	private List categories;

	public CategoryListAdapter(CategoryListActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		this.categories = CategoryListActivity.getCategories(activity);
	}

	/**
	 * Builds a new row with the category's highlight, giving the title a bold medium inverse style
	 * and the subtitle a small style forced to black.
	 */
	private MarkerNoteListItemView createItemView(boolean highlighted, int highlightColor) {
		MarkerNoteListItemView mnliv = new MarkerNoteListItemView(context, highlighted, highlightColor, false, 0);
		TextView titleView = mnliv.getText1();
		titleView.setTextAppearance(context, android.R.style.TextAppearance_Medium_Inverse);
		titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
		TextView subtitleView = mnliv.getText2();
		subtitleView.setTextAppearance(context, android.R.style.TextAppearance_Small_Inverse);
		subtitleView.setTextColor(Color.BLACK);

		return mnliv;
	}

	/**
	 * Call after categories change so the list rebinds from the newly fetched list rather than the
	 * old reference.
	 */
	public void reloadCategories() {
		categories = CategoryListActivity.getCategories(activity);
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return this.categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing: with three categories, position 3
		// or -1 yields null, and getView then returns null too.
		return this.categories == null ? null : ((position < 0 || position > categories.size() - 1) ? null
				: this.categories.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a category across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MarkerNoteListItemView nliv;
		if (CategoryListActivity.isDebug()) {
			Log.v("MarkerCategoryListActivity.CategoryAdapter", "getView()");
		}
		MarkerCategoryData cat = (MarkerCategoryData) this.getItem(position);

		if (cat == null) {
			// No category at this position, so no view is returned.
			nliv = null;
		}
		else {
			// A recycled view keeps its old highlight, so it must be reset for this category.
			if (convertView == null) {
				nliv = createItemView(cat.highlighted, cat.highlightColor);
			}
			else {
				nliv = (MarkerNoteListItemView) convertView;
				nliv.setViewHighlight(cat.highlighted, cat.highlightColor);
			}
			nliv.getText1().setText(cat.title);
			String subtitle = cat.description;
			TextView subtitleView = nliv.getText2();
			// A recycled row may have had its subtitle hidden, so the non-empty branch has to make
			// it visible again.
			if (TextUtils.isEmpty(subtitle)) {
				subtitleView.setVisibility(View.GONE);
			}
			else {
				subtitleView.setSingleLine();
				subtitleView.setEllipsize(TextUtils.TruncateAt.END);
				subtitleView.setText(subtitle);
				subtitleView.setVisibility(View.VISIBLE);
			}
		}
		return nliv;
	}
}
