package com.pelmelio.android.internal.virtuebible;

import android.view.MotionEvent;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

/**
 * Callbacks for marker taps, marker entry selection, page turns and map touches.
 */
public interface MarkerGestureListener {
	public void showNextPage();

	public void showPreviousPage();

	public void onMarkerTap(MultiverseSelectionSpan tappedSpan, MotionEvent me);

	public void onMarkerEntrySelected(MarkerEntryData info);

	public boolean isMarkerModeActive();

	public boolean onMapTouch(Selectable s, MotionEvent me);
}
