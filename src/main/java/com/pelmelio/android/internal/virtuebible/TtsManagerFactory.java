/*
 * Static factory that chooses the TtsController implementation from the platform API level
 * reported by AppVersion.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.util.Log;

public class TtsManagerFactory {

    private static final boolean DEBUG = AppConfig.isDebug();
    
    /**
     * Builds a new controller on each call; nothing is cached.
     */
    public static TtsController create(Activity callerActivity, BibleReader source) {

        if (DEBUG) {
            Log.v("TtsManagerFactory", "get()");
        }

        int apiVersion = AppVersion.getApiLevel();

        // API below 4 gets LegacyTtsManager, 4 to 7 get BetaTtsManager, and 8 and above get TtsManager.
        return (apiVersion < 4) ? new LegacyTtsManager(callerActivity, source):
               (apiVersion < 8) ? new BetaTtsManager(callerActivity, source):
                apiVersion >= 8 ? new TtsManager(callerActivity, source):
                null;
    }

  
}
