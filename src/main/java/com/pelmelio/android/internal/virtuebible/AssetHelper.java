/*
 * Loads a whole asset into memory through Md5Utils.copy, then decodes it as UTF-8. Any read
 * failure becomes an empty string.
 */
package com.pelmelio.android.internal.virtuebible;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

/**
 * Reads text files from the application's assets.
 */
public final class AssetHelper
{
	/**
	 * @return the whole asset as UTF-8 text, or "" when it cannot be read
	 */
	public static String readText( Context context, String asset )
	{
		InputStream in = null;
		try {
			in = context.getAssets().open( asset );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Md5Utils.copy( in, out );
			return out.toString( "UTF-8" );
		} catch (IOException e) {
			return "";
		} finally {
			// Closes the stream after success or failure, and swallows a failing close so it never
			// replaces the result.
			if ( in != null ) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
