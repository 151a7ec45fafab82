/*
 * Keeps startup state in the private "startup" file: the last session's marker, a first-run flag,
 * an install-warning flag and the last version seen. It also reads the continue-last-session
 * option from the default preferences. checkUpgradeAndIsFirstTime sets the first-run flag whenever
 * the app version rises, and the flag then stays true until setFirstTime(false) is called.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelmelio.android.virtuebiblefe.R;

public class StartupPrefs
{
	private static final boolean	debug			= AppConfig.isDebug();

	StartupPrefs()
	{
	}
	
	
    public MarkerLocation getLastSessionMarker()
    {
		SharedPreferences prefs = Preferences.getPrefs( "startup" );
        String markerData = prefs.getString( "last.session.marker", null );
        MarkerLocation result = null;
        
        // Any parse failure is swallowed, so a corrupt stored marker reads back as null, the same
        // as no saved marker.
        try
        {
	        if ( !TextUtils.isEmpty( markerData ) )
	        	result = MarkerLocation.parse( markerData );
        }
        catch( Exception e )
        {
        }
        
        return result;
    }

    
    public void setLastSessionMarker( MarkerLocation markerLocation )
    {
		SharedPreferences prefs = Preferences.getPrefs( "startup" );
		// markerLocation must not be null, since serialize is called on it.
		prefs.edit().putString( "last.session.marker", markerLocation.serialize() ).commit();
    }
    

    public void setFirstTime( boolean firstTime )
    {
		SharedPreferences prefs = Preferences.getPrefs( "startup" );
		prefs.edit().putBoolean( "is.firstime", firstTime ).commit();
    }

    
    public void setShowInstallWarning( boolean value )
    {
		SharedPreferences prefs = Preferences.getPrefs( "startup" );
		prefs.edit().putBoolean( "show.install.warning", value ).commit();
    }
    
	
	public boolean isContinueLastSession()
	{
		Context context = Preferences.getContext();
		String key = context.getString( R.string.key_startup_continueLastSessionPreference );
		SharedPreferences prefs = Preferences.getDefaultPrefs();
		return prefs.getBoolean( key, false );
	}
	

	public boolean checkUpgradeAndIsFirstTime()
	{
		SharedPreferences prefs = Preferences.getPrefs( "startup" );
		
		// A missing key gives -1, so the first launch of any non-negative version counts as an
		// upgrade. For example, stored 5 and current 6 sets first-run to true and stores 6; a
		// later call at version 6 changes nothing.
		int lastVersionBeforeUpgrade = prefs.getInt( "last.version.before.upgrade", -1 );
		int curVersion = AppVersion.getVersion(Preferences.getContext());
		if ( curVersion > lastVersionBeforeUpgrade )
		{
		    setFirstTime( true );
			prefs.edit().putInt("last.version.before.upgrade", curVersion ).commit();
		}
		
		// Defaults to true when the flag was never written.
		return prefs.getBoolean( "is.firstime", true );
	}
	

    public boolean isShowInstallWarning()
    {
		SharedPreferences prefs = Preferences.getPrefs( "startup" );
		// Defaults to true, so the warning shows until it is set to false.
		return prefs.getBoolean( "show.install.warning", true );
    }
    
}
