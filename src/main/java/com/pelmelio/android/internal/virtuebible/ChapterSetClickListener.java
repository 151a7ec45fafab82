/*
 * Handles the set button of the chapter picker. It parses the input as a chapter number, storing 1
 * if the input is empty or not a number, opens the stored chapter of the book and closes the
 * picker.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;
import android.widget.EditText;

import com.pelmelio.android.virtuebiblefe.ui.ChapterPickerActivity;

public class ChapterSetClickListener implements View.OnClickListener {
	final ChapterPickerActivity activity;
	final EditText input;
	final BibleBook book;

	public ChapterSetClickListener(ChapterPickerActivity activity, EditText input, BibleBook book) {
		this.activity = activity;
		this.input = input;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		try {
			ChapterPickerActivity.setChapter(activity, Integer.parseInt(input.getText().toString()));
		}
		catch (Exception e) {
			ChapterPickerActivity.setChapter(activity, 1);
		}
		IntentLauncher.openChapter(activity, book.getOrder(), ChapterPickerActivity.getChapter(activity));
		activity.finish();
	}
}
