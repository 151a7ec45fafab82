/*
 * Exposes the build's chosen configuration through static getters. A static block picks one
 * ConfigBase subclass and a flavor number, and every getter reads that one settings object, except
 * host and port, which prefer user preference values. Other classes read isDebug in their own
 * static initializers, so this class is initialised on the first such read. The path getters join
 * the external storage directory, the app folder and an install or download folder.
 */
package com.pelmelio.android.internal.virtuebible;

import android.util.Log;

import com.pelmelio.android.virtuebiblefe.R;

import java.io.File;

public class AppConfig {
    public static int getCodeVersion() {
        return CODE_VERSION;
    }
    public static int getFlavor() {
        return flavor;
    }
    public static boolean isProduction() {
        return flavor == 0;
    }

    public static boolean isDebug() {
        return settings.debugEnabled;
    }
    public static String getModuleKey() {
        return settings.moduleKey;
    }
    public static String getServicePath() {
        return settings.servicePath;
    }
    public static String getModulesPath() {
        return settings.modulesPath;
    }
    public static String getProtocol() {
        return settings.protocol;
    }
    /**
     * The module server's host: the server host setting when one is given, else the config's.
     */
    public static String getHost() {
        String host = Preferences.getDefaultPrefs().getString(Preferences.getContext().getString(R.string.key_server_host), "");
        return host.length() > 0 ? host : settings.host;
    }
    /**
     * The module server's port setting; -1, the protocol's default port, when none is given.
     */
    public static int getPort() {
        String port = Preferences.getDefaultPrefs().getString(Preferences.getContext().getString(R.string.key_server_port), "");
        // A stored value that is not a number makes Integer.parseInt throw NumberFormatException,
        // and nothing here catches it.
        return port.length() > 0 ? Integer.parseInt(port) : -1;
    }
    public static boolean isFeatureEnabled() {
        return settings.featureEnabled;
    }

    public static File getModulesInstallPath() {
        File installPath = null;
        boolean DEBUG = isDebug();
        if (DEBUG) Log.v(LOGTAG, "getModulesInstallationPath()");
        ConfigBase config = settings;

        // File puts a child beginning with a slash under its parent, so with the defaults this
        // gives <external storage>/VirtueBible and then <external storage>/VirtueBible/bibles.
        File externalStorage = new File(config.externalStorageDir, config.appFolder);
        installPath = new File(externalStorage, config.installFolder);

        if (DEBUG) Log.v(LOGTAG, "installPath.getAbsolutePath()=" + installPath.getAbsolutePath());

        return installPath;
    }

    public static File getModulesDownloadPath() {
        File downloadPath = null;
        boolean DEBUG = isDebug();
        if (DEBUG) Log.v(LOGTAG, "getModulesDownloadPath()");
        ConfigBase config = settings;

        File externalStorage = new File(config.externalStorageDir, config.appFolder);
        downloadPath = new File(externalStorage, config.downloadsFolder);

        if (DEBUG) Log.v(LOGTAG, "downloadPath.getAbsolutePath()=" + downloadPath.getAbsolutePath());

        return downloadPath;
    }

    public static File getModulesDownloadRootPath() {
        boolean DEBUG = isDebug();
        if (DEBUG) Log.v(LOGTAG, "getModulesDownloadRootPath()");
        ConfigBase config = settings;

        // Unlike the two getters above, no storage directory is prepended: with the defaults the
        // result is /VirtueBible/bibles/downloads.
        return new File(config.appFolder, config.downloadsFolder);
    }

    private static final int CODE_VERSION = 2;
    // Build-time choice of configuration: 0 development, 1 staging, anything else production.
    private static final int SELECTED_CONFIG = 2;
    /**
     * This null initializer runs before the static block below because static initializers run in
     * textual order. Moving the block above this line would let the null overwrite the chosen
     * settings.
     */
    private static ConfigBase settings = null;
    private static int flavor;
    private static final String LOGTAG = "Config";

    static {
        // With SELECTED_CONFIG at 2 the default branch runs, so ProdConfig is used, flavor is 0
        // and isProduction returns true. Development and staging both give flavor 2.
        switch(SELECTED_CONFIG) {
            case 0: {
                settings = new DevConfig();
                flavor = 2;
                }
                break;
            case 1:
                settings = new StagingConfig();
                flavor = 2;
                break;
            default: settings = new ProdConfig();
                flavor = 0;
                break;
        }
    }

}
