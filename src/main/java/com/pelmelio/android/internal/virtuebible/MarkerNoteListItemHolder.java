package com.pelmelio.android.internal.virtuebible;

import android.graphics.drawable.PaintDrawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A faster mechanism for finding sub views for list views.
 */
class MarkerNoteListItemHolder
{
	/**
	 * Caches a row's sub views; only the adapter is set here, the view fields start null.
	 */
	final MarkerNoteListAdapter adapter;
	TextView titleView;
	ImageView colorBoxView;
	PaintDrawable colorBoxDrawable;

	MarkerNoteListItemHolder(MarkerNoteListAdapter adapter)
	{
		this.adapter = adapter;
	}

}
