package com.pelmelio.android.internal.virtuebible;

import android.support.v4.app.Fragment;

/**
 * Supplies fragments by tag and the pager adapter for a tabbed screen.
 */
public abstract class TabFactory
{
	public abstract Fragment getFragment(String tag);
	public abstract TabPagerAdapter getAdapter();	
	public abstract boolean hasTabs();
}
