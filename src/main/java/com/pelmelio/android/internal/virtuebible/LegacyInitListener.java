/*
 * Bridges the LegacyTts engine's init callback to LegacyTtsManager. When the engine finishes
 * starting, the manager's ready path attaches the completion listener and launches the speak task.
 */
package com.pelmelio.android.internal.virtuebible;

import android.util.Log;

class LegacyInitListener implements LegacyTtsInitCallback {
    final LegacyTtsManager manager;

    LegacyInitListener(LegacyTtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEngineInit(int status) {
        if (LegacyTtsManager.debugLog) {
            Log.v("TtsManager", "TextToSpeechBeta.onInit()");
        }
        // Sends 0 rather than status. The manager only logs the value, so speaking starts whatever
        // the engine reports.
        this.manager.onEngineReady(0);
    }
}
