/*
 * Reads app options from two places. Per-class boolean flags live in the private "options" file,
 * under the class name joined to a key. User settings come from the default preferences, under
 * keys taken from string resources. Each call looks up preferences afresh, so Preferences.init
 * must have run first.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmelio.android.virtuebiblefe.R;

public class OptionPrefs
{
	private static final boolean debug = AppConfig.isDebug();

	OptionPrefs()
	{
	}


	/**
	 * For example, a class named p.View with key "wrap" gives "p.View$wrap"; a nested class name
	 * already contains '$', giving "p.Outer$Inner$wrap".
	 */
	private String prefKey( Class c, String key )
	{
		return c.getName() + "$" + key;
	}
	
	
	public int getViewPreference()
	{
		Context context = Preferences.getContext();
		String key = context.getString( R.string.key_selectBook_viewPreference );
		SharedPreferences prefs = Preferences.getDefaultPrefs();
		// Stored as a string and parsed: the default "0" gives 0, and a non-numeric stored value
		// makes parseInt throw NumberFormatException.
		String value = prefs.getString( key, "0" );
		return Integer.parseInt( value );
	}
	
	
	public boolean getOption( Class c, String key, boolean defValue )
	{
		if ( debug )
		    DebugLog.logCall( "OptionPrefs", "getBoolean", "c, key, defValue", new Object[] { c, key, defValue } );
		
		SharedPreferences prefs = Preferences.getPrefs( "options" );
		// defValue is returned when the flag was never set for this class and key; flags for
		// different classes never collide.
		return prefs.getBoolean( prefKey( c, key ), defValue );
	}
	
	
	public void setOption( Class c, String key, boolean value )
	{
		if ( debug )
		    DebugLog.logCall( "OptionPrefs", "putBoolean", "c, key, value", new Object[] { c, key, value } );
		
		SharedPreferences prefs = Preferences.getPrefs( "options" );
		prefs.edit().putBoolean( prefKey( c, key ), value ).commit();
	}


	public boolean isSortEnabled()
	{
		Context context = Preferences.getContext();
		String key = context.getString( R.string.key_selectBook_sortPreference );
		SharedPreferences prefs = Preferences.getDefaultPrefs();
		// Sorting defaults to false when unset, while the screen, marker icon and marker highlight
		// settings below default to true.
		return prefs.getBoolean( key, false );
	}
	
	
	public boolean isScreenOn()
	{
		Context context = Preferences.getContext();
		String key = context.getString( R.string.key_power_screen );
		SharedPreferences prefs = Preferences.getDefaultPrefs();
		return prefs.getBoolean( key, true );
	}


	public boolean isMarkerIconShown()
	{
		Context context = Preferences.getContext();
		String key = context.getString( R.string.key_markers_showIcon );
		SharedPreferences prefs = Preferences.getDefaultPrefs();
		return prefs.getBoolean( key, true );
	}
	

	public boolean isMarkerHighlightShown()
	{
		Context context = Preferences.getContext();
		String key = context.getString( R.string.key_markers_showHighlight );
		SharedPreferences prefs = Preferences.getDefaultPrefs();
		return prefs.getBoolean( key, true );
	}
	
}
