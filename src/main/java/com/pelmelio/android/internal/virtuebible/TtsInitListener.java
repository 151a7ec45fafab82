/*
 * Engine initialization callback: logs in debug builds and passes the status to
 * TtsManager.startInit, which registers the completion listener and starts reading the stored
 * marker.
 */
package com.pelmelio.android.internal.virtuebible;

import android.speech.tts.TextToSpeech;
import android.util.Log;

class TtsInitListener implements TextToSpeech.OnInitListener {

    final TtsManager owner;
    TtsInitListener(TtsManager owner) {
	this.owner = owner;
    }
    
    @Override
    public void onInit(int status) {

        if (TtsManager.DEBUG) {
            Log.v("TtsManager", "TextToSpeech.onInit()");
        }

        this.owner.startInit(status);
        
    }

}
