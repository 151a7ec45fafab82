/*
 * Thin static wrapper returning the paging touch slop, already scaled for screen density, from the
 * given ViewConfiguration.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.ViewConfiguration;

/**
 * Static access to the ViewConfiguration values used for paging.
 */
public final class ViewConfigs {

	private ViewConfigs() {
	}

	/**
	 * The distance in pixels a touch may move before it is taken as a page swipe.
	 */
	public static int getTouchSlop(ViewConfiguration config) {
		return config.getScaledPagingTouchSlop();
	}
}
