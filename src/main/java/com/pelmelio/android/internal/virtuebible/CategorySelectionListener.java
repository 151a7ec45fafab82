package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.widget.AdapterView;

import com.pelmelio.android.virtuebiblefe.ui.CategoryListActivity;

public class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    final CategoryListActivity activity;

    public CategorySelectionListener(CategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> av, View item, int position, long id) {
        // Every item view is cast to MarkerNoteListItemView, so the list must supply only that
        // type.
        CategoryListActivity.selectItem(this.activity, av, (MarkerNoteListItemView) item, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {
        // -1 means nothing is selected. Only a real position is reset before the mark is cleared;
        // its row is the child at the position less the first visible one.
        if (CategoryListActivity.getSelectedPosition() >= 0) {
            CategoryListActivity.resetItem(this.activity, (MarkerNoteListItemView) av.getChildAt(CategoryListActivity.getSelectedPosition() - av.getFirstVisiblePosition()));
        }
        CategoryListActivity.setSelectedPosition(-1);
    }
}
