/*
 * Applies a picked color to the category entry screen by recoloring the paint behind the color
 * swatch, then has the activity redraw its sample.
 */
package com.pelmelio.android.internal.virtuebible;

import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.widget.ImageView;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.MarkerCategoryEntryActivity;

public class ColorSelectedListener implements ColorSelectionListener {
	final MarkerCategoryEntryActivity activity;
	
	public ColorSelectedListener(MarkerCategoryEntryActivity a) {
		activity = a;
	}
	
	@Override
	public void onColorSelected(int color) {
		// The swatch background must be a PaintDrawable, or this cast throws.
		PaintDrawable ppd = (PaintDrawable)((ImageView)activity.findViewById(R.id.imgHlColor)).getBackground();
		Paint p = ppd.getPaint();
		p.setColor(color);
		
		MarkerCategoryEntryActivity.refreshSampleColor(activity);
	}
}
