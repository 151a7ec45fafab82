package com.pelmelio.android.internal.virtuebible;

import android.util.Log;

class TtsInitListener2 implements LegacyTtsInitCallback {
    final TtsManager2 manager;

    TtsInitListener2(TtsManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onEngineInit(int status) {
        if (TtsManager2.debugLog) {
            Log.v("TtsManager", "TextToSpeechBeta.onInit()");
        }
        // Sends 0 rather than status. The manager only logs the value, so speaking starts whatever
        // the engine reports.
        this.manager.onEngineReady(0);
    }
}
