/*
 * Adds nothing to ColorDrawable but a constructor taking the initial colour, so all drawing and
 * setColor behaviour is inherited.
 */
package com.pelmelio.android.internal.virtuebible;

import android.graphics.drawable.ColorDrawable;

/**
 * Row background in one solid colour; list adapters keep it on the row and recolour it with
 * setColor as rows are reused.
 */
public class HighlightDrawable extends ColorDrawable
{
	public HighlightDrawable( int color )
	{
		super( color );
	}
}
