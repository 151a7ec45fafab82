package com.pelmelio.android.internal.virtuebible;

import android.util.Log;

class SpeechCompletionListener implements SpeechCompletedCallback {
    final TtsManager2 manager;

    SpeechCompletionListener(TtsManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onSpeechCompleted2() {
        if (TtsManager2.debugLog) {
            Log.v("TtsManager", "onSpeechCompleted()");
        }
        SpeechProgress speechProgress = TtsManager2.progress;
        // Here queued counts completions, while speakSegment counts spoken. The session ends when
        // the two match after the queue is marked done.
        speechProgress.queued++;
        if (TtsManager2.progress.isComplete()) {
            this.manager.onUtteranceCompleted("tts.utterance.id.endspeak");
        }
    }
}
