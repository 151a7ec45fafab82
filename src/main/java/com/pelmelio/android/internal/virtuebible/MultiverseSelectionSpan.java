/*
 * Holds a selected index and a default index for a multi-verse selection, where a negative index
 * means nothing is selected. Long presses and selection changes are passed, with this span and the
 * event, to the hosting context when it implements MarkerGestureListener.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MultiverseSelectionSpan implements IndexedSelectable
{
	private static final boolean debug = AppConfig.isDebug();
	
	private int selectedIndex;
	private int defaultIndex;
	
	public MultiverseSelectionSpan()
	{
		// -1 sets both indexes, so a new span starts unselected.
		this( -1 );
	}

	
	public MultiverseSelectionSpan( int index )
	{
		this.selectedIndex = index;
		this.defaultIndex = index;
	}
	
	@Override
	public int getIndex()
	{
		return selectedIndex;
	}

	
	/**
	 * Only the selected index changes; the default set at construction stays until setDefaultIndex
	 * is called.
	 */
	public void setIndex( int index )
	{
		this.selectedIndex = index;
	}

	
	public boolean onLongPress( View view, MotionEvent event )
	{
		if ( debug )
			Log.v( "MultiverseSelectionSpan", "onLongPress()" );
		
		Context context = view.getContext();
		// Returns false when the context is null or lacks the listener, so the long press is
		// reported as unhandled.
		if ( context != null && context instanceof MarkerGestureListener )
			return ((MarkerGestureListener)context).onMapTouch( this, event );
		else
			return false;
	}


	public int getDefaultIndex()
	{
		return defaultIndex;
	}


	public void setDefaultIndex( int defaultIndex )
	{
		this.defaultIndex = defaultIndex;
	}


	public void onSelectionChanged( View view, MotionEvent event )
	{
		if ( debug )
			Log.v( "MultiverseSelectionSpan", "onSelectionChanged()" );
		
		Context context = view.getContext();
		if ( context != null && context instanceof MarkerGestureListener )
			((MarkerGestureListener)context).onMarkerTap( this, event );
		
	}

	
	public boolean isUnselected()
	{
		// Any negative value counts as unselected, not only -1.
		return selectedIndex < 0;
	}
}
