/*
 * Save handler for the category entry screen. It checks the title, then gathers the title,
 * description, highlight flag and swatch color. It writes them through the activity's notes store
 * and returns the saved id to the caller.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.MarkerCategoryEntryActivity;

public class SaveClickListener implements View.OnClickListener {
		
	final MarkerCategoryEntryActivity activity;
	public SaveClickListener(MarkerCategoryEntryActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		EditText editTitle = (EditText)activity.findViewById(R.id.editTitle);
		EditText editDescription = (EditText)activity.findViewById(R.id.editDescription);
		
		Editable title = editTitle.getText();
		boolean empty = TextUtils.isEmpty(title);
		// An empty title shows an error dialog and keeps the screen open; nothing is saved.
		if (empty) {
			DialogHelper.createResourceMessageDialog(activity, R.string.error, R.string.text_errorEmptyTitle).show();
			return;
		}

		boolean highlightable = MarkerCategoryEntryActivity.isHighlightFor(activity);
		PaintDrawable pd = (PaintDrawable)((ImageView)activity.findViewById(R.id.imgHlColor)).getBackground();
		// The color is read back from the swatch's paint, which ColorSelectedListener sets when a
		// color is picked.
		int color = pd.getPaint().getColor();		
		
		Editable desc = editDescription.getText();
		String description = (desc ==null? null : desc.toString());
		MarkerNotesManager store = MarkerCategoryEntryActivity.getCategoryStoreFor(activity);
		long categoryId = MarkerCategoryEntryActivity.getCategoryIdFor(activity);
		
		// The store returns the id after saving. That is the value sent back, and the marker info
		// tab reads it from the result to select the category.
		long categoryIdAfterSave = store.saveCategory(categoryId, title.toString(), description, highlightable, color);
		//now pass the saved category id back to the caller.
		
		Intent intent = new Intent();					
		intent.putExtra("com.pelmelio.android.virtuebiblefe.result_data_new_id", categoryIdAfterSave);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
