/*
 * Keeps the activity so that a dialog click can start a view intent on a market details Uri for
 * the speech engine package, whichever button index arrives.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Install button of the TTS availability dialog: opens the store page of the text-to-speech
 * add-on. Nothing happens when no store is installed.
 */
final class InstallTtsClickListener implements
		DialogInterface.OnClickListener
{
	final Activity activity;
	
	InstallTtsClickListener( Activity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.google.tts" ) );
		// ActivityNotFoundException is caught and ignored, so no crash or message results when
		// nothing handles the market Uri.
		try {
			activity.startActivity( i );
		} catch (ActivityNotFoundException e) {
		}
	}

}
