/*
 * Keeps the activity so that a dialog click can start a view intent on a market details Uri,
 * whichever button index arrives.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Get SE" button of the limited-feature dialog: opens the store page of the paid edition.
 * Nothing happens when no store is installed.
 */
final class GetPaidVersionOnClickListener implements
		DialogInterface.OnClickListener
{
	final Activity activity;
	
	GetPaidVersionOnClickListener( Activity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.pelmelio.android.virtuebiblese" ) );
		// ActivityNotFoundException is caught and ignored, so no crash or message results when
		// nothing handles the market Uri.
		try {
			activity.startActivity( i );
		} catch (ActivityNotFoundException e) {
		}
	}

}
