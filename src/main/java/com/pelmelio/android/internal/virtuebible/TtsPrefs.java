/*
 * Reads text-to-speech settings from the default preferences: whether to show progress (true when
 * unset), and a silent mode stored as a string and parsed to an int.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmelio.android.virtuebiblefe.R;

public class TtsPrefs
{
    private static final boolean debug = AppConfig.isDebug();
    
    TtsPrefs()
    {
    }

    
    public boolean isShowProgress()
    {
        Context context = Preferences.getContext();
        String key = context.getString( R.string.key_tts_showProgress );
        SharedPreferences prefs = Preferences.getDefaultPrefs();
        return prefs.getBoolean( key, true );
    }

    
    public int getSilentMode()
    {
        Context context = Preferences.getContext();
        String key = context.getString( R.string.key_tts_silentMode );
        SharedPreferences prefs = Preferences.getDefaultPrefs();
        String modeString = prefs.getString( key, Integer.toString( 0 ) );
        // The default "0" gives 0; a non-numeric stored value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt( modeString );
    }
    
}
