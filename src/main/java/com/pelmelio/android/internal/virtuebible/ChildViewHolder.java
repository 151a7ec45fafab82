/*
 * Holder for child rows that adds the icon and date views to the fields of
 * MarkerNoteListItemHolder.
 */
package com.pelmelio.android.internal.virtuebible;

import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder extends MarkerNoteListItemHolder {
	final MarkerNoteListAdapter adapter2;
	
	ChildViewHolder(MarkerNoteListAdapter adapter) {
		super(adapter);
		this.adapter2 = adapter;
	}
	
	ImageView iconView;
	TextView dateText;
}
