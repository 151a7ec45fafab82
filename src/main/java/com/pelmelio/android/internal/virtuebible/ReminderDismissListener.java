/*
 * When the TTS availability dialog closes, saves the state of the "don't remind" checkbox to the
 * option preferences, but only if rememberChoice was true when the listener was built.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

final class ReminderDismissListener implements
		DialogInterface.OnDismissListener
{
	/**
	 * False for the dialog shown below API level 4, where the checkbox is hidden and nothing is
	 * written.
	 */
	final boolean rememberChoice;
	final CheckBox checkBox;
	final Activity activity;
	
	ReminderDismissListener( boolean rememberChoice, 
			CheckBox checkBox, Activity activity )
	{
		this.rememberChoice = rememberChoice;
		this.checkBox = checkBox;
		this.activity = activity;
	}

	@Override
	public void onDismiss( DialogInterface dialog )
	{
		if ( this.rememberChoice )
		{
			boolean dontRemind = checkBox.isChecked();
			
			// The class and key must match the ones createTtsAvailabilityDialog reads, or the
			// saved choice is never seen.
			Preferences.getOptionPrefs().setOption(
					activity.getApplicationContext().getClass(),
					"dont.remind.me",
					dontRemind );
		}
	}

}
