/*
 * Handles the keypad buttons of the chapter picker, each identified by an Integer tag. Digit tags
 * append to the display field and a null tag clears it. Tags 1000 and 10001 hand control to the
 * picker's showVerses and showChapters. A positive maximum set through setMaxRange caps the number
 * that can be typed.
 */
package com.pelmelio.android.internal.virtuebible;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.ChapterPickerActivity;

public class ChapterPadButtonListener implements View.OnClickListener {
	final ChapterPickerActivity activity;
	private final EditText display;
	/**
	 * Zero means no cap.
	 */
	private int maxRange = 0;

	public ChapterPadButtonListener(ChapterPickerActivity activity, EditText display) {
		this.activity = activity;
		this.display = display;
	}

	public void setMaxRange(int maxRange) {
		if (ChapterPickerActivity.isDebug()) {
			DebugLog.logCall("PadButtonListener", "setMaxRange", "max", new Object[]{maxRange});
		}
		this.maxRange = maxRange;
	}

	@Override
	public void onClick(View view) {
		if (ChapterPickerActivity.isDebug()) {
			Log.v("PadButtonListener", "onClick()");
		}
		Animation shake = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake);
		EditText display = this.display;
		StringBuilder newText = new StringBuilder();
		Object button = view.getTag();
		if (button == null) {
			display.setText("");
		}
		else {
			int buttonVal = (Integer) button;
			switch (buttonVal) {
				case 1000:
					// Show the verses of the entered chapter
					int chapter = 1;
					try {
						// Unparsable display text, such as an empty field, leaves the chapter at
						// 1.
						chapter = Integer.parseInt(display.getText().toString());
					} catch (Exception e) { }
					ChapterPickerActivity.showVerses(activity, chapter);
					break;
				case 10001:
					ChapterPickerActivity.showChapters(activity);
					break;
				case 0:
					// a zero is only appended after another digit
					if (TextUtils.isEmpty(this.display.getText())) break;
				// Zero falls through to here once the display already holds a digit.
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					newText.append(display.getText().toString());
					newText.append(buttonVal);
					int newVal = Integer.parseInt(newText.toString());

					// Rejected entries shake the display and leave its text unchanged: with "1"
					// shown and a maximum of 10, pressing 2 forms 12, which exceeds 10 and shakes.
					if (maxRange > 0 && (maxRange <= 0 || newVal > maxRange)) {
						display.startAnimation(shake);
					}
					else {
						display.setText(newText);
					}
					break;
			}
		}
	}
}
