/*
 * Development configuration: the shared defaults with debug logging switched on.
 */
package com.pelmelio.android.internal.virtuebible;

class DevConfig extends ConfigBase {
    DevConfig() {
        debugEnabled = true;
    }
}
