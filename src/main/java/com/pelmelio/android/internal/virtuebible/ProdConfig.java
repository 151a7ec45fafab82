/*
 * Production configuration: the shared defaults with debug logging explicitly off.
 */
package com.pelmelio.android.internal.virtuebible;

class ProdConfig extends ConfigBase {
    ProdConfig() {
        debugEnabled = false;
    }
}
