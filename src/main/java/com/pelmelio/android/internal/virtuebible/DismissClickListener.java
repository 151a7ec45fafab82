/*
 * Button listener for DialogHelper's getting-started and about dialogs: a press of the button
 * marks the held StartupPrefs as no longer first-time.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

final class DismissClickListener implements
		DialogInterface.OnClickListener
{
	final StartupPrefs target;
	
	DismissClickListener( StartupPrefs sPrefs )
	{
		this.target = sPrefs;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		target.setFirstTime( false );
		return;	
	}

}
