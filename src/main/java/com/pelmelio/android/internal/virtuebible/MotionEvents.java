/*
 * Static pass-through wrappers that let callers make their per-pointer MotionEvent queries through
 * one class; each method only delegates to the event.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.MotionEvent;

/**
 * Static access to the multi-touch calls of MotionEvent.
 */
public final class MotionEvents {

	/**
	 * Private constructor, because the class holds only static methods.
	 */
	private MotionEvents() {
	}

	public static int getActionIndex(MotionEvent event) {
		return event.getActionIndex();
	}

	public static int getPointerId(MotionEvent event, int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}

	public static int findPointerIndex(MotionEvent event, int pointerId) {
		return event.findPointerIndex(pointerId);
	}

	public static float getX(MotionEvent event, int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public static float getY(MotionEvent event, int pointerIndex) {
		return event.getY(pointerIndex);
	}
}
