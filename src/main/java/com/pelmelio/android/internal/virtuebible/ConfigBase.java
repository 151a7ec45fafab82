/*
 * Holds the default settings shared by every configuration. Subclasses only reset debugEnabled,
 * and AppConfig reads these package-private fields directly. externalStorageDir is resolved when
 * an instance is constructed.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.Environment;

import java.io.File;

abstract class ConfigBase {
    boolean debugEnabled = false;
    String protocol = "http";
    String host = "www.vendor.example";
    String servicePath = "/svcs/realms/virtuebible/";
    String modulesPath = "modules/";
    File externalStorageDir = Environment.getExternalStorageDirectory();
    String appFolder = "/VirtueBible";
    String moduleKey="MODULE_SECRET_PLACEHOLDER";
    boolean featureEnabled = false;
    String downloadsFolder = "bibles/downloads";
    String installFolder = "bibles/";
}
