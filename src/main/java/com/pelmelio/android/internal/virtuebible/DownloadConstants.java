/*
 * Static download settings, computed once when the class is first loaded.
 */
package com.pelmelio.android.internal.virtuebible;

import android.util.Log;

public class DownloadConstants
{
    /**
     * Read from AppConfig at class initialization, so later changes to that path are not picked
     * up.
     */
    public static final String storageDirectory = AppConfig.getModulesDownloadRootPath().getAbsolutePath();
    /**
     * Enable verbose logging for the DownloadManager.
     */
    public static final boolean VERBOSE_LOGGING = AppConfig.isDebug() || (AppConfig.isDebug() && Log.isLoggable("DownloadManager", Log.VERBOSE));
    public static final boolean DEBUG_ENABLED;

    static
    {
        // Assigned only here, so the flag is always false.
        DEBUG_ENABLED = false;
    }
}
