/*
 * Shows a ColorWheelView as the whole content of a themed dialog. The wheel is built in onCreate
 * from the constructor's color and reports picks through a ColorPickerDialogCallback.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pelmelio.android.virtuebiblefe.R;

public class ColorPickerDialog extends Dialog {
	ColorSelectionListener listener;
	private ColorWheelView picker;
	private int color;

	public ColorPickerDialog(Context context, ColorSelectionListener listener, int defaultColor) {
		super(context, R.style.Theme_Dialog_PickColor);
		this.listener = listener;
		this.color = defaultColor;
	}

	/**
	 * picker exists only after onCreate, so this must be called once the dialog has been created.
	 */
	public void setColor(int color) {
		this.color = color;
		this.picker.setColor(color);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.picker = new ColorWheelView(getContext(), new ColorPickerDialogCallback(this), color);
		setContentView(this.picker);
	}
}
