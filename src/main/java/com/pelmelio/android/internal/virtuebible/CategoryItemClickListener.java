/*
 * Routes taps on a category list row to CategoryListActivity.selectItem. The tapped view is cast
 * to MarkerNoteListItemView, so the list's rows must be of that type.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.widget.AdapterView;

import com.pelmelio.android.virtuebiblefe.ui.CategoryListActivity;

public class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryListActivity activity;

    public CategoryItemClickListener(CategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View item, int position, long id) {
        CategoryListActivity.selectItem(this.activity, av, (MarkerNoteListItemView) item, position);
    }
}
