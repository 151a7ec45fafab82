// Stand-in for the init callback of an outside text-to-speech library (the extended TTS add-on
// for Android 1.6 to 2.1), which cannot be had; used with the BetaTts adapter.
package com.pelmelio.android.internal.virtuebible;

public interface BetaTtsInitCallback {
    /**
     * @param status the platform init status
     * @param version 0 or above when an engine is present, -1 when not
     */
    void onEngineInit(int status, int version);
}
