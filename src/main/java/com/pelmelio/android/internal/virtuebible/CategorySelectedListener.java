/*
 * Spinner listener that passes the selected category's color to the owning MarkerInfoView as the
 * reference-text highlight. It uses 0 when the item is null or has no color. The spinner's adapter
 * must be a CategoryArrayAdapter, or the cast fails.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.widget.AdapterView;

import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;

class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
	final MarkerInfoView owner;
	
	CategorySelectedListener(MarkerInfoView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		CategoryArrayAdapter adapter = (CategoryArrayAdapter) parent.getAdapter();
		MarkerCategoryData data = (MarkerCategoryData) adapter.getItem(position);
		
		if (data != null && data.hasColor()) {
			owner.setRefTextHlColor(data.getColor());
		} else {
			owner.setRefTextHlColor(0);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
		// nothing
	}
}
