/*
 * Queues a verse range for LegacyTtsManager on a background thread and counts each queued segment
 * in the shared static progress. onPreExecute resets the counters. The background step queues an
 * English description, then each non-empty verse. onPostExecute marks the queue done, so
 * completions can end the session once their count matches.
 */
package com.pelmelio.android.internal.virtuebible;

import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.pelmelio.android.virtuebiblefe.R;

import java.util.Locale;

class LegacySpeakTask extends AsyncTask {
    final LegacyTtsManager manager;
    private MarkerLocation verse;

    LegacySpeakTask(LegacyTtsManager manager) {
        this.manager = manager;
        this.verse = this.manager.verse;
    }

    private void speakAllVerses() {
        int i = this.verse.getLocation();
        int last = i + this.verse.getDelta();
        // The language is set by code string here, so the description is read in English before
        // switching back.
        this.manager.ttsEngine.setLanguage(Locale.ENGLISH.getLanguage());
        speakSegment(this.verse.describe(this.manager.readingContext), TextToSpeech.QUEUE_FLUSH);
        this.manager.ttsEngine.setLanguage(this.manager.language);
        while (i <= last && !this.manager.stopRequested) {
            CharSequence text = this.manager.readingContext.readVerses(this.verse.getBook(), this.verse.getChapter(), i, i, VerseConverters.getSpeechConverter());
            // A verse the module leaves out reads as null and is treated as empty.
            String verseContent = text == null ? "" : text.toString();
            // Unlike the beta task, empty verses are skipped even at the end of the range, since
            // the end is found by counting rather than by an utterance id.
            if (!TextUtils.isEmpty(verseContent)) {
                speakSegment(verseContent, TextToSpeech.QUEUE_ADD);
            }
            i++;
        }
    }

    private void speakSegment(String segment, int mode) {
        this.manager.ttsEngine.speak(segment, mode, null);
        LegacyTtsManager.progress.spoken++;
    }

    protected Void runSpeech(Void... args) {
        speakAllVerses();
        return null;
    }

    protected void finishSpeech(Void result) {
        LegacyTtsManager.progress.markQueueDone();
    }

    @Override
    protected void onPreExecute() {
        this.manager.stopRequested = false;
        LegacyTtsManager.progress.reset();
        this.manager.setStatusResource(R.string.text_reading);
        // The result is ignored, so speaking proceeds even when the language is not available.
        this.manager.isLanguageAvailable();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runSpeech((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishSpeech((Void) result);
    }
}
