/*
 * Handles touch input for a verse TextView. A single shared instance records the widget and text
 * in initialize. It then feeds touches to a gesture detector whose listener calls back into
 * spanAtEvent, isMultiverseSelecting and handleMultiverseSelectionOnClick. Touch coordinates are
 * mapped to a character offset, and that offset to the span under the finger. The multiverse
 * selection state lives in a span from TextPatterns, which stays attached to the text while a
 * selection is in progress. Each touch and key-down first clears any standard text selection, and
 * initialize must run before touches arrive because the span lookups use the stored widget and
 * text.
 */
package com.pelmelio.android.internal.virtuebible;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class VerseMovementMethod implements MovementMethod {
	
	/**
	 * Package-visible so the gesture listener shares the same logging switch.
	 */
	final static boolean debug = AppConfig.isDebug();
	
	static private VerseMovementMethod instance;
	
	/**
	 * Text last passed to initialize; spans are looked up here rather than in the buffer argument
	 * of the touch callbacks.
	 */
	private Spannable text;
	
	/**
	 * Widget last passed to initialize; the gesture listener reads it to dispatch clicks and long
	 * presses.
	 */
	TextView textView;
	
	/**
	 * Declared before gestureDetector because field initializers run in order and the detector is
	 * built from this listener.
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new VerseGestureListener(this);
	
	private final GestureDetector gestureDetector = new GestureDetector(gestureListener);
	
	/**
	 * @param event
	 * @return the touched character offset, or -1 if no text is attached
	 */
	private int offsetForTouch(MotionEvent event) {
		int off = -1;
		if(textView != null
				&& text != null) {
			TextView widget = textView;
			Spannable buffer = text;
	        int x = (int) event.getX();
	        int y = (int) event.getY();
	        if(debug) {
	        	Log.v("VerseMovementMethod", "before calculating padding: x=" + x + ", y=" + y);
	        }
	        // Layout coordinates exclude padding and include scroll: a touch at x=50 with 10 px of
	        // left padding and scrollX 30 maps to 50-10+30 = 70.
	        x -= widget.getTotalPaddingLeft();
	        y -= widget.getTotalPaddingTop();        
	        if(debug) {
	        	Log.v("VerseMovementMethod", "after calculating padding: x=" + x + ", y=" + y);
	        }
	        x += widget.getScrollX();
	        y += widget.getScrollY();        
	        if(debug) {
	        	Log.v("VerseMovementMethod", "after adding scrollX/Y: x=" + x + ", y=" + y);
	        }
	        Layout layout = widget.getLayout();
	        // The line is chosen from y first, then the nearest offset on that line from x.
	        int line = layout.getLineForVertical(y);	        
	        off = layout.getOffsetForHorizontal(line, x);
	        if(debug) {
	        	Log.d("VerseMovementMethod", "off=" + off);
	        }
		}
        
		return off;
	}
	
	/**
	 * One instance serves every widget it is set on, and each initialize call replaces the stored
	 * widget and text.
	 */
	public static MovementMethod getInstance() {
		if(instance == null) {
			instance = new VerseMovementMethod();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	Object spanAtEvent(MotionEvent event, Class cls) {	    	
    	Object span = null;
	    if(textView != null
	    		&& text != null) {
			Spannable buffer = text;
			int off = offsetForTouch(event);
			if(off >= 0) {
	        	// Zero-width query at the touched offset; when several spans of the class cover
	        	// it, only the first one returned is used.
	        	Object[] spans = buffer.getSpans(off, off, cls);	        	
	            if(spans != null && spans.length > 0) {
	            	span = spans[0];
	            }	            
	        }	                
	    }
	    return span;
	}

	private void clearSelection(TextView widget, Spannable buffer) {		
		// Invalidating forces a redraw so the cleared selection no longer shows.
		Selection.removeSelection(buffer);
		widget.invalidate();
	}
	
	/*package*/ final boolean handleMultiverseSelectionOnClick(MotionEvent event) {
		if(debug) {
			Log.v("VerseMovementMethod", "handleMultiverseSelectionOnClick()");
		}	
		// Returns true only when the tap hit a verse span; taps elsewhere leave the selection as
		// it was.
		boolean result = false;		
        final TextView widget = textView;
        final MultiverseSelectionSpan span = TextPatterns.multiverseSelection;
        final VerseTextSpan clickedSpan = (VerseTextSpan) spanAtEvent(event, VerseTextSpan.class);
		if(clickedSpan != null) {
			result = true;
			final int index = clickedSpan.getIndex();		
			// The first tap fixes both ends on the tapped verse, and later taps move only the
			// default index, so index stays as the anchor: tapping verse 4 then verse 9 gives
			// index 4 and default index 9.
			if(span.isUnselected()) {
				span.setIndex(index);
				span.setDefaultIndex(index);
			} else {
				span.setDefaultIndex(index);				
			}
			span.onSelectionChanged(widget, event);
	        widget.invalidate();
		}
		return result;		
	}
	
	/**
	 * In case we are interested in Multiverse detection
	 * @return <code>true</code> if multiverse marking is in progress
	 */
	/*package*/ final boolean isMultiverseSelecting() {
		final MultiverseSelectionSpan span = TextPatterns.multiverseSelection;
		// A span start of -1 means the selection span is not attached to this text; text must
		// already have been set by initialize.
		return text.getSpanStart(span) >= 0;
	}
	
	@Override
	public boolean canSelectArbitrarily() {
		return false;
	}

	@Override
	public void initialize(TextView widget, Spannable text) {
		this.textView = widget;
		this.text = text;		
		// Long press is switched on at each initialize so the listener's onLongPress receives
		// presses.
		gestureDetector.setIsLongpressEnabled(true);
	}

	@Override
	public boolean onGenericMotionEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode,
			KeyEvent event) {
		if(debug) {
			Log.v("VerseMovementMethod", "onKeyDown()");
		}
		// A key press clears the selection but returns false, so the key still reaches other
		// handlers.
		if(widget.hasSelection()) {
			clearSelection(widget, buffer);			
		}
		return false;
	}

	@Override
	public boolean onKeyOther(TextView view, Spannable text, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode,
			KeyEvent event) {
		return false;
	}

	@Override
	public void onTakeFocus(TextView widget, Spannable buffer, int dir) {
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		if(debug) {
			Log.v("VerseMovementMethod", "onTouchEvent(): action=" + event.getAction());
		}
		// Any standard selection is dropped before the gesture detector sees the touch, and the
		// detector's result becomes the return value.
		if(widget.hasSelection()) {
			clearSelection(widget, buffer);			
		}
		
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		return false;
	}
	
	private static final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(Color.BLUE) {
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.bgColor = getBackgroundColor();
		}
	};
	
}
