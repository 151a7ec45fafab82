/*
 * Holds the title, date and icon views of one memorizer row, filled in
 * MemorizerListAdapter.newView and kept as the row's tag.
 */
package com.pelmelio.android.internal.virtuebible;

import android.widget.ImageView;
import android.widget.TextView;

class MemorizerListViewHolder
{
	final MemorizerListAdapter adapter;
	TextView titleView;
	TextView dateView;
	ImageView iconView;

	MemorizerListViewHolder(MemorizerListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
