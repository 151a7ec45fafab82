// Stand-in for the init callback of an outside text-to-speech library (the pre-1.6 TTS add-on),
// which cannot be had; used with the LegacyTts adapter.
package com.pelmelio.android.internal.virtuebible;

public interface LegacyTtsInitCallback {
    void onEngineInit(int version);
}
