/*
 * Shows the preference screen from R.xml.preferences and reacts to edits. onCreate disables some
 * entries in production builds and enables the extended text-to-speech entry only when the
 * com.google.tts ConfigurationManager activity resolves on the device. Between onResume and
 * onPause the activity listens to its own SharedPreferences and, depending on the changed key,
 * asks Preferences.getStylePrefs() to reload typefaces, font size or passage style. FlurryManager
 * sessions start in onStart and end in onStop.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.ListView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.FlurryManager;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.virtuebiblefe.R;

public class SettingsActivity
    extends PreferenceActivity
    implements OnSharedPreferenceChangeListener
{

    private static final boolean debug = AppConfig.isDebug();

    private void disableRestrictedPreferences()
    {
        if (debug)
        {
            Log.v("SettingsActivity", "disableRestrictedPreferences()");
        }

        // In production builds the typeface and share entries are greyed out; both keys must exist
        // in the preference XML, since the lookups are used without a null check.
        if (AppConfig.isProduction())
        {
            Preference fontPref = findPreference(getString(R.string.key_typefacePreference));
            fontPref.setEnabled(false);

            fontPref = findPreference(getString(R.string.key_prefsShare));
            fontPref.setEnabled(false);
        }

        // Enable the Google TTS Extended Preference options if possible,
        // otherwise we disable it.
        final Preference ttsPref = findPreference(super.getString(R.string.key_tts_extendedPref));
        // When the XML has no such entry, the text-to-speech setup is skipped entirely.
        if (ttsPref != null)
        {
            try
            {
                // Check if the Google TTS ConfigurationManager can be resolved.
                final ComponentName ttsComponent = new ComponentName("com.google.tts",
                        "com.google.tts.ConfigurationManager");
                // getActivityInfo throws NameNotFoundException when the component is not
                // installed, and the catch below turns that into a disabled entry.
                getPackageManager().getActivityInfo(ttsComponent, PackageManager.GET_META_DATA);

                // If successful, we can configure a new Intent with the TTS
                // ConfigurationManager component and enable the preference.
                final Intent ttsIntent = new Intent();
                ttsIntent.setComponent(ttsComponent);
                // Tapping the entry then launches that component.
                ttsPref.setIntent(ttsIntent);
                ttsPref.setEnabled(true);
            }
            catch (final Exception ex)
            {
                // Disable TTS preference
                ttsPref.setEnabled(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (debug)
        {
            Log.v("SettingsActivity", "onCreate()");
        }

        super.onCreate(savedInstanceState);
        // The XML must be loaded before disableRestrictedPreferences, which finds entries by key.
        addPreferencesFromResource(R.xml.preferences);

        disableRestrictedPreferences();

        // This allows us to get notified of parameter changes.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Use a transparent cache color hint for the ListView
        ListView listView = getListView();
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Register again, since the listener is removed whenever the activity is paused
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause()
    {
        if (debug)
        {
            Log.v("SettingsActivity", "onPause()");
        }

        super.onPause();
        // Unregister the listener when the application is paused
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Key strings are looked up from resources on each change. The font and typeface keys both
     * trigger the typeface reload and the font size reload, the passage style key triggers only
     * loadPassageStyle, and any other key does nothing.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if (debug)
        {
            Log.v("SettingsActivity", "onSharedPreferenceChanged()");
        }

        boolean updateStyle = key.equals(getString(R.string.key_fontPreference))
                || key.equals(getString(R.string.key_typefacePreference));
        boolean updateLayout = key.equals(getString(R.string.key_fontPreference))
                || key.equals(getString(R.string.key_typefacePreference));
        boolean updateMarkers = key.equals(getString(R.string.key_passageStylePreference));

        // Typefaces are reloaded before the font size when both flags are set.
        if (updateStyle == true)
        {
            Preferences.getStylePrefs().loadTypefaces();
        }

        if (updateLayout == true)
        {
            Preferences.getStylePrefs().loadFontSize();
        }

        if (updateMarkers == true)
        {
            Preferences.getStylePrefs().loadPassageStyle();
        }
    }

    @Override
    protected void onStart()
    {
        if (debug)
        {
            Log.v("SettingsActivity", "onStart()");
        }

        super.onStart();
        FlurryManager.startSession(this);
    }

    @Override
    protected void onStop()
    {
        if (debug)
        {
            Log.v("SettingsActivity", "onStop()");
        }

        super.onStop();
        FlurryManager.endSession(this);
    }
}
