/*
 * Staging configuration: the shared defaults with debug logging off; AppConfig gives it flavor 2.
 */
package com.pelmelio.android.internal.virtuebible;

class StagingConfig extends ConfigBase {
    StagingConfig() {
        debugEnabled = false;
    }
}
