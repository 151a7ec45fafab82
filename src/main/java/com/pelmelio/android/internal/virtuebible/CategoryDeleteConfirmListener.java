/*
 * Holds a category list activity and a marker category, so that a confirmation dialog click can
 * hand the category's id to the static CategoryListActivity.deleteCategory.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.ui.CategoryListActivity;

/**
 * Deletes the category by id from whichever dialog button it is attached to, since the button
 * index is ignored.
 */
public class CategoryDeleteConfirmListener implements DialogInterface.OnClickListener {
	final CategoryListActivity activity;
	final MarkerCategoryData category;

	public CategoryDeleteConfirmListener(CategoryListActivity activity, MarkerCategoryData category) {
		this.activity = activity;
		this.category = category;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The id is read when the click arrives, not when the listener is built.
		CategoryListActivity.deleteCategory(activity, category.id);
	}
}
