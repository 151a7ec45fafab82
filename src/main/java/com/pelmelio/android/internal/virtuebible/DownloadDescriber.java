/*
 * Singleton consulted before gated features: it reports whether a book number is open and supplies
 * the application label as the product name.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;

/**
 * The free edition's per-book gate and the product name. In production (the free edition) only
 * the Gospel of John (book 43) is open to the limited features.
 */
public final class DownloadDescriber
{
	private static final DownloadDescriber instance = new DownloadDescriber();

	public static DownloadDescriber getInstance()
	{
		return instance;
	}

	public boolean isBookAvailable( int book )
	{
		// Outside production every book passes. In production, book 43 returns true and, for
		// example, book 1 returns false.
		return !AppConfig.isProduction() || book == 43;
	}

	/**
	 * @return the product name, the application label
	 */
	public String getDescription( Context context )
	{
		return context.getApplicationInfo().loadLabel( context.getPackageManager() ).toString();
	}
}
