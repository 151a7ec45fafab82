/*
 * Caches the current Bible database name from the "database" preferences file. The constructor
 * loads it, the getter reads only the cache, and the setter commits a new value and then reloads,
 * so the cache follows what was stored.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.SharedPreferences;

import java.util.HashMap;

public class BibleDatabasePrefs
{
	private static final boolean	debug			= AppConfig.isDebug();
	private final HashMap			cache			= new HashMap();
	

	BibleDatabasePrefs()
	{
	    loadValues();
	}

	private void loadValues()
	{
		SharedPreferences prefs = Preferences.getPrefs( "database" );
        cache.put( "bible.database.current", prefs.getString( "bible.database.current", null ) );
	}
	

	public String getCurrentDatabase()
	{
		return (String) cache.get( "bible.database.current" );
	}


	public void setCurrentDatabase(String value)
	{
	    Preferences.getPrefs( "database" ).edit().putString( "bible.database.current", value ).commit();
        // Reloading after the commit keeps getCurrentDatabase in step; storing null removes the
        // key, so the reload reads back the null default.
        loadValues();
	}

}
