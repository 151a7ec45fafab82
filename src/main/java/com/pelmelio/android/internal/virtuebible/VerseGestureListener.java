package com.pelmelio.android.internal.virtuebible;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Routes taps and long presses for VerseMovementMethod by reading its bound textView and text.
 */
class VerseGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final VerseMovementMethod owner;
	
	VerseGestureListener(VerseMovementMethod owner) {
		this.owner = owner;
	}
	
	/**
	 * Long press on a verse: while a multiverse selection is active it is
	 * forwarded to the selection if the touched verse lies inside it,
	 * otherwise it is dispatched to the touched verse span.
	 */
	@Override
	public void onLongPress(MotionEvent event) {	
		if(VerseMovementMethod.debug) {
			Log.v("VerseMovementMethod", "onLongPress()");			
		}
        final VerseTextSpan span = (VerseTextSpan) owner.spanAtEvent(event, VerseTextSpan.class);
        if(span != null) {
	        // check if inside selection first
	        final TextView widget = owner.textView;
	        // While a multiverse selection is active, the touched verse span never gets the long
	        // press. Presses outside the range are dropped.
	        if(owner.isMultiverseSelecting()) {
	        	final MultiverseSelectionSpan selection = TextPatterns.multiverseSelection;
	        	if(!selection.isUnselected()) {
		        	final int startIndex = Math.min(selection.getIndex(), selection.getDefaultIndex());
		    		final int endIndex = Math.max(selection.getIndex(), selection.getDefaultIndex());
		    		final int touchedIndex = span.getIndex();
		        	// The range is inclusive, whichever end was tapped first.
		        	if(touchedIndex >= startIndex
		        			&& touchedIndex <= endIndex) {		        		
		        		selection.onLongPress(widget, event);
		        	}	
	        	}	        	
	        } else {
	        	span.dispatchLongPress(widget, event);
	        }
        }
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if(VerseMovementMethod.debug) {
			Log.v("VerseMovementMethod", "onSingleTapConfirmed()");			
		}		
		boolean result = false;
		// During a multiverse selection a tap extends the selection and marker image clicks are
		// skipped.
		if(owner.isMultiverseSelecting()) {
			result = owner.handleMultiverseSelectionOnClick(event);
		} else {
			final MarkerImageSpan span = (MarkerImageSpan) owner.spanAtEvent(event, MarkerImageSpan.class);
			if(span != null) {
				span.handleClick(owner.textView, event);
			}
			result = super.onSingleTapConfirmed(event);
		}
		return result;
	}
}
