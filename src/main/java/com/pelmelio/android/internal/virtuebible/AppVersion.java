/*
 * Static lookups of the platform API level and this package's versionCode. Nothing is cached, so
 * each call queries the platform again.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Platform API level and the application's own version code.
 */
public final class AppVersion
{
	public static int getApiLevel()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * @return the versionCode of this package, or -1 when it cannot be read
	 */
	public static int getVersion( Context context )
	{
		try {
			// Flags 0 requests no extra package details.
			return context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
