package com.pelmelio.android.internal.virtuebible;

import android.util.Log;

class SpeechCompletionListener implements SpeechCompletedCallback {
    final LegacyTtsManager manager;

    SpeechCompletionListener(LegacyTtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSpeechCompleted() {
        if (LegacyTtsManager.debugLog) {
            Log.v("TtsManager", "onSpeechCompleted()");
        }
        // Here completed counts completions, while speakSegment counts spoken. The session ends when
        // the two match after the queue is marked done.
        LegacyTtsManager.progress.completed++;
        if (LegacyTtsManager.progress.isComplete()) {
            this.manager.onUtteranceCompleted("tts.utterance.id.endspeak");
        }
    }
}
