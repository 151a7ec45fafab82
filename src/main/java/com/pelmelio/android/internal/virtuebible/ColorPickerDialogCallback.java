/*
 * Passes a color chosen on the wheel to the dialog's listener, if one is set, then dismisses the
 * dialog.
 */
package com.pelmelio.android.internal.virtuebible;

class ColorPickerDialogCallback implements ColorSelectionListener {
	final ColorPickerDialog dialog;

	ColorPickerDialogCallback(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onColorSelected(int color) {
		if (this.dialog.listener != null) {
			this.dialog.listener.onColorSelected(color);
		}
		this.dialog.dismiss();
	}
}
