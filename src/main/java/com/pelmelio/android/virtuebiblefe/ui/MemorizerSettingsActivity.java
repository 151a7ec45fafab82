package com.pelmelio.android.virtuebiblefe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.virtuebiblefe.R;

/**
 * Preference screen for memorizer options, built from R.xml.memorizer_settings.
 */
public class MemorizerSettingsActivity extends PreferenceActivity 
{
	
	private static final boolean debugLog = AppConfig.isDebug();
	
	// 
	// / Starts the <code>MemorizerSettingsActivity</code> activity. 
	// 
	// /<param name="context">Usually the parent activity.</param> 
	// 
	
	public static void launch(Context context)
	{
		// Plain explicit intent without FLAG_ACTIVITY_NEW_TASK, so the context should be an
		// Activity, as MemorizerLearnActivity passes.
		Intent intent = new Intent(context, MemorizerSettingsActivity.class);
		context.startActivity(intent);
	}	
	
	
	// 
	// / Called when the activity is first created. Loads the preferences. 
	// 
	// /<param name="savedInstanceState">Bundle containing data most recently
	// supplied in onSaveInstanceState. This instance variable is not used in this
	// method.</param> 
	// 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerSettingsActivity", "onCreate()");

		// Ensure standard initialization

		super.onCreate(savedInstanceState);

		// Load user interface

		addPreferencesFromResource(R.xml.memorizer_settings);
	}

}
