/*
 * Checks under Robolectric that the application class named in the manifest starts up. Starting it
 * creates the ModulesManager singleton and writes default preferences, so the power-screen key is
 * present and the screen-on option is enabled.
 */
package com.pelmelio.android.virtuebiblefe;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.pelmelio.android.internal.virtuebible.ModulesManager;
import com.pelmelio.android.internal.virtuebible.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void applicationFromManifestInitialisesPreferencesAndModules()
	{
		Application app = RuntimeEnvironment.getApplication();
		assertTrue( app instanceof BibleApplication );
		assertNotNull( ModulesManager.getInstance() );
		String key = app.getString( R.string.key_power_screen );
		// This uses contains rather than reading a value with a fallback, so it fails if the
		// defaults were never written.
		assertTrue( PreferenceManager.getDefaultSharedPreferences( app ).contains( key ) );
		assertTrue( Preferences.getOptionPrefs().isScreenOn() );
	}
}
