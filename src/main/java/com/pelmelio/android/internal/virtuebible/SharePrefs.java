/*
 * Reads sharing settings from the default preferences, under keys taken from string resources:
 * default subjects for passages and markers, a signature and an ads flag. The text settings return
 * null when unset, and the ads flag defaults to true.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmelio.android.virtuebiblefe.R;

public class SharePrefs
{
    SharePrefs()
    {
    }
    
    
    public String getDefaultPassageSubject()
    {
        // getContext throws IllegalStateException if Preferences.init has not run, so every getter
        // here depends on init.
        Context context = Preferences.getContext();
        String key = context.getString( R.string.key_share_defaultPassageSubjectPreference );
        SharedPreferences prefs = Preferences.getDefaultPrefs();
        return prefs.getString( key, null );
    }
    
    
    public String getDefaultMarkerSubject()
    {
        Context context = Preferences.getContext();
        String key = context.getString( R.string.key_share_defaultMarkerSubjectPreference );
        SharedPreferences prefs = Preferences.getDefaultPrefs();
        return prefs.getString( key, null );
    }
    
    
    public String getSignature()
    {
        Context context = Preferences.getContext();
        String key = context.getString( R.string.key_share_signaturePreference );
        SharedPreferences prefs = Preferences.getDefaultPrefs();
        return prefs.getString( key, null );
    }


    public boolean isAdsEnabled()
    {
        Context context = Preferences.getContext();
        String key = context.getString( R.string.key_share_adsVirtueBiblePreference );
        SharedPreferences prefs = Preferences.getDefaultPrefs();
        // Unlike the string settings above, this reads a boolean and returns true when the key was
        // never written.
        return prefs.getBoolean( key, true );
    }

}
