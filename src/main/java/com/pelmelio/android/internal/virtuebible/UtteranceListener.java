/*
 * Forwards every utterance-completed id to TtsManager, which ends reading only for the end id
 * queued with the last verse.
 */
package com.pelmelio.android.internal.virtuebible;

import android.speech.tts.TextToSpeech;

class UtteranceListener implements
    TextToSpeech.OnUtteranceCompletedListener {

    final TtsManager owner;
    UtteranceListener(TtsManager owner) {
	this.owner = owner;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
	this.owner.onUtteranceCompleted(utteranceId);
    }

}
