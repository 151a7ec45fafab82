/*
 * Draws a marker's drawable inline in text, aligned to the baseline. On a click it hands the
 * marker entry it holds to the hosting context, when that context implements
 * MarkerGestureListener.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

public class MarkerImageSpan extends ImageSpan implements SelectableSpan
{
	private static final boolean debug = AppConfig.isDebug();
	
	private final MarkerEntryData marker;

	
	public MarkerImageSpan( MarkerEntryData marker, Drawable d )
	{
		super( d, DynamicDrawableSpan.ALIGN_BASELINE );
		this.marker = marker;
	}
	
	public void handleClick( View view, MotionEvent event )
	{
		if ( debug )
			Log.v( "MarkerImageSpan", "onClick()" );
		
		Context context = view.getContext();
		// instanceof is false for null, so a missing context, or one without the listener, leaves
		// the click unhandled without error.
		if ( context != null && context instanceof MarkerGestureListener )
			((MarkerGestureListener)context).onMarkerEntrySelected( this.marker );
	}
	

}
