/*
 * Application subclass whose onCreate initialises the preferences and then the modules manager,
 * both with the application object, before any activity starts.
 */
package com.pelmelio.android.virtuebiblefe;

import android.app.Application;

import com.pelmelio.android.internal.virtuebible.ModulesManager;
import com.pelmelio.android.internal.virtuebible.Preferences;

/**
 * Initialises the preferences and the modules manager before any activity runs.
 */
public class BibleApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		Preferences.init( this );
		ModulesManager.init( this );
	}
}
