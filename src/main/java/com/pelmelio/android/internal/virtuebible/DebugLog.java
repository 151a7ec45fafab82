/*
 * Writes one verbose log line describing a method call, pairing comma-separated parameter names
 * with the given values by position.
 */
package com.pelmelio.android.internal.virtuebible;

import android.util.Log;

public class DebugLog {


	public static void logCall(
		String TAG,
		String methodName,
		String parms,
		Object... values)
	{
		if (parms == null || parms.length() == 0) {
			Log.v(TAG, methodName + "();");
		}
		else {
			if (values == null || values.length == 0) {
				Log.v(TAG, methodName + "( " + parms + " ): [parms values are not available for logging.]");
			}
			else {
				// Names are not trimmed and extra values are ignored. With names "a,b" and values
				// {1}, the loop appends "a=1," and then stops on the missing second value, logging
				// "m( a=1, );".
				String[] keys = parms.split(",");
				StringBuilder tmp = new StringBuilder();
				try {
					for (int i = 0, n = keys.length; i < n; i++) {
						tmp.append(keys[i] + "=" + values[i]);
						if (i < (n - 1))
							tmp.append(",");
					}
				}
				catch(Exception e){
					// there may be fewer values than names; log what was built so far.
				}
				Log.v(TAG, methodName + "( " + tmp.toString() + " );");
			}
		}
	}

}
