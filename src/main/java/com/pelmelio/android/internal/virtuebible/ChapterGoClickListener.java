/*
 * Handles the go button of the chapter picker. It stores the number typed into the input as the
 * picker's selected number, opens the book at the picker's current chapter scrolled to that
 * number, then closes the picker.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.widget.EditText;

import com.pelmelio.android.virtuebiblefe.ui.ChapterPickerActivity;

public class ChapterGoClickListener implements View.OnClickListener {
	final ChapterPickerActivity activity;
	final EditText input;
	final BibleBook book;

	public ChapterGoClickListener(ChapterPickerActivity activity, EditText input, BibleBook book) {
		this.activity = activity;
		this.input = input;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		try {
			ChapterPickerActivity.setSelectedNumber(activity, Integer.parseInt(input.getText().toString()));
		}
		catch (Exception e) {
			// Empty or non-numeric input makes parseInt throw, so the selection falls back to 1.
			ChapterPickerActivity.setSelectedNumber(activity, 1);
		}

		IntentLauncher.openChapterWithScroll(
			activity,
			book.getOrder(),
			ChapterPickerActivity.getChapter(activity),
			ChapterPickerActivity.getSelectedNumber(activity)
		);
		activity.finish();
	}
}
