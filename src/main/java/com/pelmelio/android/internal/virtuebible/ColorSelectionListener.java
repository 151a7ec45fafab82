/*
 * Receives the color the user picks, as an Android color int.
 */
package com.pelmelio.android.internal.virtuebible;

public interface ColorSelectionListener {
	void onColorSelected(int color);
}
