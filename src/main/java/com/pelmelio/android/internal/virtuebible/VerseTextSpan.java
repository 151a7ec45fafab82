/*
 * Span that tags a stretch of text with its verse number, exposed as its selection index. It
 * forwards long presses to the hosting context when that context implements MarkerGestureListener.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class VerseTextSpan implements IndexedSelectable {

	private final static boolean debug = AppConfig.isDebug();
	
	private final int verseNumber;
	
	public VerseTextSpan(int verseNumber) {
		this.verseNumber = verseNumber;
	}
	
	@Override
	public int getIndex() {
		return verseNumber;
	}
	
	public boolean dispatchLongPress(View widget, MotionEvent event) {
		if(debug) {
			Log.v("VerseTextSpan", "onLongPress()");
		}
		// Stays false when the widget's context does not implement the listener, which leaves the
		// press unhandled.
		boolean result = false;
		final Context ctx = widget.getContext();
		if(ctx != null
				&& ctx instanceof MarkerGestureListener) {
			final MarkerGestureListener l = (MarkerGestureListener)ctx;			
			result = l.onMapTouch(this, event);
		}
		return result;
	}

}
