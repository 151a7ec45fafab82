/*
 * Stores memorizer state (the last position and the text mode) in the private "memorizer"
 * preferences file. It also reads the hide-memorized-verse option from the default preferences,
 * under a key taken from string resources. Each call fetches preferences afresh through
 * Preferences, so Preferences.init must have run first.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmelio.android.virtuebiblefe.R;

public class MemorizerPrefs
{
    MemorizerPrefs()
    {
    }
    
    public int getLastPosition()
    {
        SharedPreferences prefs = Preferences.getPrefs( "memorizer" );
        int index = prefs.getInt( "last.position", 0 );
        // Negative stored values are clamped, so a stored -3 reads back as 0; a missing key also
        // gives 0.
        return index >= 0 ? index : 0;
    }
    
    public void setLastPosition( int index )
    {
        // Negatives are stored as 0, matching the clamp in getLastPosition.
        if ( index < 0 )
            index = 0;
        
        SharedPreferences prefs = Preferences.getPrefs( "memorizer" );
        prefs.edit().putInt( "last.position", index ).commit();
    }
    
    public int getTextMode()
    {
        SharedPreferences prefs = Preferences.getPrefs( "memorizer" );
        // Returned as stored, with no range check; 0 when never set.
        return prefs.getInt( "text.mode", 0 );
    }
    
    public void setTextMode( int mode )
    {
        SharedPreferences prefs = Preferences.getPrefs( "memorizer" );
        prefs.edit().putInt("text.mode", mode ).commit();
    }
    
    public boolean isMemorizedVerseHidden()
    {
        Context context = Preferences.getContext();
        String key = context.getString( R.string.key_memorizer_memorizedVerse_hide );
        SharedPreferences prefs = Preferences.getDefaultPrefs();
        return prefs.getBoolean( key, false );
    }

}
