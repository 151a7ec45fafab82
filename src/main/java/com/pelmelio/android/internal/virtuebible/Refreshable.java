/*
 * Single-method callback contract: objects that implement it update themselves when refresh is
 * called.
 */
package com.pelmelio.android.internal.virtuebible;

/**
 * Implemented by objects that can be told to refresh, e.g. later through a RefreshRunnable.
 */
public interface Refreshable
{
	void refresh();
}
