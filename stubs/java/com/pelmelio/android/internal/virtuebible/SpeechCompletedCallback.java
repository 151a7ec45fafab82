// Stand-in for the speech-completed callback of an outside text-to-speech library (the pre-1.6
// TTS add-on), which cannot be had; LegacyTts calls it once for every spoken segment.
package com.pelmelio.android.internal.virtuebible;

public interface SpeechCompletedCallback {
    void onSpeechCompleted();
}
