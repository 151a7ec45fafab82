// Stand-in for the utterance-completed callback of an outside text-to-speech library (the
// extended TTS add-on for Android 1.6 to 2.1), which cannot be had; used with the BetaTts adapter.
package com.pelmelio.android.internal.virtuebible;

public interface UtteranceCompletedCallback {
    void onUtteranceDone(String utteranceId);
}
