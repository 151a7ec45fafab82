/*
 * Builds a flat PaintDrawable filled with the listRowEven colour resource, read once when the
 * drawable is constructed.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;

import com.pelmelio.android.virtuebiblefe.R;

/**
 * Background of a group row in the expandable lists.
 */
public class ListRowDrawable extends PaintDrawable
{
	public ListRowDrawable( Context context )
	{
		super( context.getResources().getColor( R.color.listRowEven ) );
	}
}
