/*
 * Spinner adapter over the owning MarkerInfoView's categories that paints each row with its
 * category's color. The superclass builds or recycles the row, then the MarkerCategoryData at that
 * position sets the background. Drop-down rows are also made bold. Item ids come from the
 * categories rather than from positions.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;

/*
 * A custom ArrayAdapter class that applies a category color code
 * to each item drawn.
 */
class CategoryArrayAdapter extends ArrayAdapter {
	final MarkerInfoView owner;

	public CategoryArrayAdapter(MarkerInfoView owner, Context context, int textViewResourceId, int textViewId) {
		super(context, textViewResourceId, textViewId, owner.categories);
		
		this.owner = owner;
	}
	
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		
		if (view != null) {
			MarkerCategoryData data = (MarkerCategoryData) getItem(position);

			if (view instanceof TextView) {
				TextView tvw = (TextView) view;
				tvw.setTypeface(tvw.getTypeface(), Typeface.BOLD);
			}
			
			if (data.hasColor()) {
				view.setBackgroundColor(data.getColor());
			} else {
				// The background is cleared because convertView may be a recycled row that still
				// carries another category's color.
				view.setBackgroundDrawable(null);
			}
		}
		
		return view;
	}
	
	@Override
	public long getItemId(int position) {
		// Assumes every item is a MarkerCategoryData, so a category with id 7 reports 7 wherever
		// it sits in the list.
		MarkerCategoryData data = (MarkerCategoryData) getItem(position);
		return data.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		if (view != null) {
			MarkerCategoryData data = (MarkerCategoryData) getItem(position);
			
			if (data.hasColor()) {
				view.setBackgroundColor(data.getColor());
			} else {
				view.setBackgroundDrawable(null);
			}
		}
		
		return view;
	}
};
