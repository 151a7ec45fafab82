/*
 * Turns Bible pages left and right in response to horizontal swipes, flings and D-pad left/right
 * keys, and animates each change with slide animations. onInterceptTouchEvent watches for a mostly
 * horizontal move past the touch slop and then claims the gesture. onTouchEvent follows the active
 * pointer and, on release, turns the page by drag distance or else by fling velocity. A page turn
 * is only a request to the hosting Context, if it is a MarkerGestureListener, and is dropped while
 * isAnimating is set or marker mode is on. showNext/showPrevious set isAnimating, and the end of
 * an in-animation clears it.
 */
package com.pelmelio.android.virtuebiblefe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import com.pelmelio.android.internal.virtuebible.AnimationProvider;
import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.DebugLog;
import com.pelmelio.android.internal.virtuebible.MarkerGestureListener;
import com.pelmelio.android.internal.virtuebible.MotionEvents;
import com.pelmelio.android.internal.virtuebible.VelocityTrackers;
import com.pelmelio.android.internal.virtuebible.ViewConfigs;
import com.pelmelio.android.virtuebiblefe.R;

public class BiblePageFlipperView extends ViewAnimator implements
		Animation.AnimationListener {

	/**
	 * Read once when the class loads; every log call in this class is gated on it.
	 */
	private static final boolean loggingEnabled = AppConfig
			.isDebug();

	private static final String LOG_TAG = "BiblePageFlipperView";

	/**
	 * Set once a move passes the horizontal-drag test; cleared by a down event seen in
	 * onInterceptTouchEvent.
	 */
	private boolean isDragging;
	/**
	 * True from showNext/showPrevious until an in-animation ends; while true, every touch is
	 * consumed and page-turn requests are ignored.
	 */
	private boolean isAnimating;

	/**
	 * Pointer whose coordinates drive the drag; set on down, replaced when pointers go down or up,
	 * and reset to INVALID_POINTER_ID when the gesture ends.
	 */
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	/**
	 * downX/downY hold where the gesture started and are the reference for the final swipe
	 * distance; lastTouchX/lastTouchY are moved as the drag is detected and followed.
	 */
	private float downX;
	private float lastTouchX;
	private float downY;
	private float lastTouchY;

	/**
	 * Identifies the velocity of the flip.
	 */
	private VelocityTracker velocityTracker;

	/**
	 * The four slides are paired at page-turn time: showNext uses right-in with left-out, and
	 * showPrevious uses left-in with right-out.
	 */
	private final Animation slideRightInAnimation = AnimationProvider
			.createAnimation(R.anim.slide_right_in);
	private final Animation slideLeftInAnimation = AnimationProvider
			.createAnimation(R.anim.slide_left_in);
	private final Animation slideRightOutAnimation = AnimationProvider
			.createAnimation(R.anim.slide_right_out);
	private final Animation slideLeftOutAnimation = AnimationProvider
			.createAnimation(R.anim.slide_left_out);

	/**
	 * Distance a touch may move before it counts as a drag.
	 */
	private float touchSlop;

	/**
	 * Minimum velocity for a fling to turn the page.
	 */
	private int flingVelocityThreshold;

	/**
	 * Upper bound in pixels per second passed to computeCurrentVelocity, so one jerky sample
	 * cannot produce an unbounded velocity.
	 */
	private int maxFlingVelocity;

	/**
	 * Drag distance that turns the page without a fling, four touch slops; with a 16 px slop this
	 * is 64 px.
	 */
	private final int pageSwipeDistance;

	/**
	 * Largest vertical drift, one touch slop, that still allows a distance-based page turn on
	 * release.
	 */
	private final int verticalSlop;

	public BiblePageFlipperView(Context context) {
		this(context, null);
	}

	public BiblePageFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final ViewConfiguration configuration = ViewConfiguration.get(context);

		touchSlop = ViewConfigs.getTouchSlop(configuration);

		final float density = context.getResources().getDisplayMetrics().density;
		// 400 dp/s converted to pixels; at density 2.0 a fling must exceed 800 px/s in x.
		flingVelocityThreshold = (int) (400 * density);
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		pageSwipeDistance = (int) (touchSlop * 4);
		verticalSlop = (int) touchSlop;

		// Runs after the final fields are assigned; it inflates the child pages that the setPage*
		// methods and getCurrentPage later rely on.
		initialize();
	}

	private void initialize() {
		inflateLayout();
		registerAnimationListeners();
	}

	/**
	 * When the lifted pointer was the active one, the other of the first two pointers takes over
	 * and lastTouchX jumps to it; the velocity history is cleared so the lifted finger's motion
	 * cannot decide a fling.
	 */
	private void onPointerUp(MotionEvent ev) {
		final int pointerIndex = MotionEvents.getActionIndex(ev);
		final int pointerId = MotionEvents.getPointerId(ev, pointerIndex);
		if (pointerId == activePointerId) {
			// Pick a new pointer to pick up the slack.
			final int newPointerIndex = (pointerIndex == 0 ? 1 : 0);
			lastTouchX = MotionEvents.getX(ev, newPointerIndex);
			activePointerId = MotionEvents.getPointerId(ev, newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	/**
	 * Once a drag starts, this stops ancestors such as scrolling containers from taking the
	 * gesture away mid-swipe.
	 */
	private void requestDisallowIntercept(boolean disallowIntercept) {
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	/**
	 * Only the key-up of D-pad left or right is consumed here; key-down and all other keys return
	 * false, so dispatchKeyEvent passes them on to the displayed page.
	 */
	private boolean handleKeyEvent(final KeyEvent event) {
		boolean handled = false;
		if (loggingEnabled) {
			DebugLog.logCall(LOG_TAG, "executeKeyEvent", "event", event);
		}
		final int action = event.getAction();
		switch (action) {
		case KeyEvent.ACTION_UP:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handled = true;
				goToPreviousPage();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = true;
				goToNextPage();
				break;
			}
			break;
		}
		if (loggingEnabled) {
			Log.d(LOG_TAG, "handled=" + handled);
		}
		return handled;
	}

	private void inflateLayout() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_biblepageflipper, this, true);
		setFocusable(true);
	}

	/**
	 * Only the in-animations get the listener, so isAnimating is cleared when the incoming page
	 * finishes sliding.
	 */
	private void registerAnimationListeners() {
		slideLeftInAnimation.setAnimationListener(this);
		slideRightInAnimation.setAnimationListener(this);
	}

	/**
	 * Does not switch children itself; the Context decides how to show the previous page, and the
	 * request is skipped when the Context is not a MarkerGestureListener.
	 */
	private void goToPreviousPage() {
		if (getContext() instanceof MarkerGestureListener) {
			final MarkerGestureListener gestureListener = (MarkerGestureListener) getContext();
			if (isAnimating == false && gestureListener.isMarkerModeActive() == false) {
				gestureListener.showPreviousPage();
			}
		}
	}

	private void goToNextPage() {
		if (getContext() instanceof MarkerGestureListener) {
			final MarkerGestureListener gestureListener = (MarkerGestureListener) getContext();
			if (isAnimating == false && gestureListener.isMarkerModeActive() == false) {
				gestureListener.showNextPage();
			}
		}
	}

	/**
	 * Applies the same padding to every child page so that both pages stay aligned when they swap.
	 */
	public void setPagePadding(int left, int top, int right, int bottom) {
		if (loggingEnabled) {
			DebugLog.logCall(LOG_TAG, "setPagePadding",
					"left, top, right, bottom", left, top, right, bottom);
		}
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View subView = getChildAt(i);
				subView.setPadding(left, top, right, bottom);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		if (loggingEnabled) {
			DebugLog.logCall(LOG_TAG, "dispatchKeyEvent", "event", event);
		}
		return handleKeyEvent(event) ? true : getCurrentView().dispatchKeyEvent(
				event);
	}

	/**
	 * Returns the child that is not displayed, which assumes two children at indexes 0 and 1; for
	 * example, while child 1 is shown it returns child 0. The cast requires both children to be
	 * BiblePageView.
	 */
	public BiblePageView getAlternatePage() {
		return (BiblePageView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
	}

	public BiblePageView getCurrentPage() {
		return (BiblePageView) getCurrentView();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (loggingEnabled) {
			Log.v(LOG_TAG, "onAnimationEnd()");
		}
		isAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (loggingEnabled) {
			Log.v(LOG_TAG, "onAnimationStart()");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (loggingEnabled) {
			Log.v(LOG_TAG, "onInterceptTouchEvent()");
		}
		if (isAnimating) {
			return true;
		}
		// The only reason you want to intercept motion events is to detect move
		// gestures.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// The mask strips the pointer index, so ACTION_POINTER_UP is matched for any pointer.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// Remember where the motion event started
			lastTouchX = downX;
			// Remember where the motion event started
			downY = ev.getY();
			lastTouchY = downY;
			activePointerId = MotionEvents.getPointerId(ev, 0);
			isDragging = false;
			break;
		// A drag starts when x has moved more than the slop and more than twice the vertical drift
		// from the down point; for example, with slop 16, x 30 and y 10 pass because 30 > 16 and
		// 15 > 10.
		case MotionEvent.ACTION_MOVE:
			if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
				// No active pointer to track.
				break;
			}
			final int pointerIndex = MotionEvents.findPointerIndex(ev,
					activePointerId);
			final float x = MotionEvents.getX(ev, pointerIndex);
			final float xDiff = Math.abs(x - lastTouchX);
			final float y = MotionEvents.getY(ev, pointerIndex);
			final float yDiff = Math.abs(y - downY);
			if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
				isDragging = true;
				requestDisallowIntercept(true);
				// lastTouchX is snapped to the slop edge on the side moved toward, so the drag
				// continues from there without a jump.
				if (x > lastTouchX) {
					lastTouchX = downX + touchSlop;
				} else {
					lastTouchX = downX - touchSlop;
				}
				lastTouchY = y;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onPointerUp(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
		// Up or cancel ends the gesture: the tracker is released and false lets the child keep a
		// plain tap.
		case MotionEvent.ACTION_UP:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			return false;
		}
		/*
		 * The only time we want to intercept motion events is if we are in the
		 * drag mode.
		 */
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		// Returning true routes the rest of the gesture to this view's onTouchEvent and sends the
		// child a cancel.
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (loggingEnabled) {
			Log.v(LOG_TAG, "onTouchEvent()");
		}
		if (isAnimating) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Remember where the motion event started
			downX = ev.getX();
			lastTouchX = downX;

			// Remember where the motion event started
			downY = ev.getY();
			lastTouchY = downY;

			// Save the ID of this pointer
			activePointerId = MotionEvents.getPointerId(ev, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			// Fallback drag detection for gestures that reach here undetected; it is looser than
			// the intercept test, needing only more x than y movement past the slop.
			if (!isDragging) {
				final int pointerIndex = MotionEvents.findPointerIndex(ev,
						activePointerId);
				final float x = MotionEvents.getX(ev, pointerIndex);
				final float xDiff = Math.abs(x - lastTouchX);
				final float yDiff = Math.abs(MotionEvents
						.getY(ev, pointerIndex)
						- lastTouchY);
				if (xDiff > touchSlop && xDiff > yDiff) {
					isDragging = true;
					requestDisallowIntercept(true);
					// Start dragging
					final float distanceX = x - downX; // get distance moved
					if (distanceX > 0) {
						lastTouchX = downX + touchSlop;
					} else {
						lastTouchX = downX - touchSlop;
					}
				}
			}
			if (isDragging) {
				// Follow the motion event
				final int pointerIndex = MotionEvents.findPointerIndex(ev,
						activePointerId);
				final float x = MotionEvents.getX(ev, pointerIndex);
				lastTouchX = x;
			}
			break;
		// A newly pressed finger becomes the active pointer, and tracking continues from its x.
		case MotionEvent.ACTION_POINTER_DOWN: {
			// A new pointer takes over the drag
			final int pointerIndex = MotionEvents.getActionIndex(ev);
			lastTouchX = MotionEvents.getX(ev, pointerIndex);
			activePointerId = MotionEvents.getPointerId(ev, pointerIndex);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			onPointerUp(ev);
			// onPointerUp may have changed activePointerId, so the surviving pointer's x is read
			// again.
			final int pointerIndex = MotionEvents.findPointerIndex(ev,
					activePointerId);
			final float x = MotionEvents.getX(ev, pointerIndex);
			lastTouchX = x;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				activePointerId = MotionEvent.INVALID_POINTER_ID;
			}
			break;
		// The drag distance is checked first: if vertical drift is under verticalSlop and x moved
		// at least pageSwipeDistance, the page turns. For example, with slop 16 a move of -80 px
		// in x and 10 px in y turns to the next page.
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				final int pointerIndex = MotionEvents.findPointerIndex(ev,
						activePointerId);
				final float x = MotionEvents.getX(ev, pointerIndex);
				final float xDiff = x - downX; // get distance moved

				final float y = MotionEvents.getY(ev, pointerIndex);
				final float yDiff = y - downY;

				if (loggingEnabled) {
					Log.v(LOG_TAG, "xDiff=" + xDiff);
					Log.v(LOG_TAG, "yDiff=" + yDiff);
				}

				if (Math.abs(yDiff) < verticalSlop) {
					if (xDiff < -pageSwipeDistance) {
						goToNextPage();
						// break leaves the switch but still reaches the tracker release below.
						break;
					} else if (xDiff >= pageSwipeDistance) {
						goToPreviousPage();
						break;
					}
				}

				/*
				 * Check to see if there was a horizontal fling gesture.
				 */
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in pixels per 1000 ms, capped at maxFlingVelocity; a negative x
				// velocity, from a finger moving left, turns to the next page.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				final int initialVelocity = (int) VelocityTrackers
						.getXVelocity(velocityTracker, activePointerId);
				if (Math.abs(initialVelocity) > flingVelocityThreshold) {
					/*
					 * There was significant velocity, turn the page in the
					 * direction of the fling.
					 */
					if (initialVelocity < 0) {
						goToNextPage();
					} else {
						goToPreviousPage();
					}
				}
			}
			break;
		}
		// Up or cancel ends the gesture, so the tracker is released as in onInterceptTouchEvent.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return true;
	}

	public void setPageBackground(int backgroundId) {
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View subView = getChildAt(i);
				subView.setBackgroundResource(backgroundId);
			}
		}
	}

	public void setPageHeaderVisibility(boolean visible) {
		if (loggingEnabled) {
			DebugLog.logCall(LOG_TAG, "setPageHeaderVisibility", "visible",
					visible);
		}
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View subView = getChildAt(i);
				if (subView instanceof BiblePageView) {
					((BiblePageView) subView).setHeaderViewVisibility(visible);
				}
			}
		}
	}

	public void setPageSingleLine(boolean singleLine) {
		if (loggingEnabled) {
			DebugLog.logCall(LOG_TAG, "setPageSingleLine", "singleLine",
					singleLine);
		}
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View subView = getChildAt(i);
				if (subView instanceof BiblePageView) {
					((BiblePageView) subView).setTextSingleLine(singleLine);
				}
			}
		}
	}

	public void setPageTextVisibility(boolean visible) {
		if (loggingEnabled) {
			DebugLog.logCall(LOG_TAG, "setPageTextVisibility", "visible",
					visible);
		}
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View subView = getChildAt(i);
				if (subView instanceof BiblePageView) {
					((BiblePageView) subView).setTextViewVisibility(visible);
				}
			}
		}
	}

	@Override
	public void showNext() {
		if (loggingEnabled) {
			Log.v(LOG_TAG, "showNext()");
		}
		if (isAnimating == false) {
			setInAnimation(slideRightInAnimation);
			setOutAnimation(slideLeftOutAnimation);
			isAnimating = true;
			super.showNext();
		}
	}

	@Override
	public void showPrevious() {
		if (loggingEnabled) {
			Log.v(LOG_TAG, "showPrevious()");
		}
		// Mirror of showNext, using the left-in and right-out pair.
		if (isAnimating == false) {
			setInAnimation(slideLeftInAnimation);
			setOutAnimation(slideRightOutAnimation);
			isAnimating = true;
			super.showPrevious();
		}
	}

}
