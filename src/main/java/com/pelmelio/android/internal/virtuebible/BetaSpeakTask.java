/*
 * Reads a verse range aloud on a background thread for BetaTtsManager. onPreExecute clears the
 * stop flag and checks the language on the UI thread. The background step queues an English
 * description of the location, then each verse in the manager's language. onPostExecute offers to
 * install voice data when the language check failed. The verse is copied from the manager when the
 * task is built, so a later change to manager.verse does not alter a task already running.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.pelmelio.android.virtuebiblefe.R;

import java.util.HashMap;
import java.util.Locale;

class BetaSpeakTask extends AsyncTask {
    final BetaTtsManager manager;
    private boolean languageMissing = false;
    private MarkerLocation verse;

    BetaSpeakTask(BetaTtsManager manager) {
        this.manager = manager;
        this.verse = this.manager.verse;
    }

    private void speakAllVerses() {
        // the last verse carries the utterance id that ends the speaking session
        HashMap<String, String> finalParams = new HashMap<>();
        finalParams.put("utteranceId", "tts.utterance.id.endspeak");
        int i = this.verse.getLocation();
        // The range is inclusive: location 5 with delta 2 reads verses 5, 6 and 7.
        int last = i + this.verse.getDelta();
        // The description goes out with QUEUE_FLUSH, which drops anything still queued, and is
        // read in English. The language is then switched back for the verse text.
        this.manager.ttsEngine.setLanguage(Locale.ENGLISH);
        this.manager.ttsEngine.speak(this.verse.describe(this.manager.readingContext), TextToSpeech.QUEUE_FLUSH, null);
        this.manager.ttsEngine.setLanguage(this.manager.language);
        // stopRequested is checked before each verse, so stop() ends the loop between verses.
        while (i <= last && !this.manager.stopRequested) {
            CharSequence text = this.manager.readingContext.readVerses(this.verse.getBook(), this.verse.getChapter(), i, i, VerseConverters.getSpeechConverter());
            // A verse the module leaves out reads as null and is treated as empty.
            String verseContent = text == null ? "" : text.toString();
            if (!TextUtils.isEmpty(verseContent) || i == last) {
                // Only the verse at index last gets the end id, and it is queued even when empty.
                // When the loop is cut short, stop() posts the end itself.
                HashMap<String, String> map = i == last ? finalParams : null;
                this.manager.ttsEngine.speak(verseContent, TextToSpeech.QUEUE_ADD, map);
            }
            i++;
        }
    }

    /**
     * Nothing is spoken when onPreExecute found the language missing; finishSpeech then shows the
     * install dialog instead.
     */
    protected Void runSpeech(Void... args) {
        if (!this.languageMissing) {
            speakAllVerses();
        }
        return null;
    }

    protected void finishSpeech(Void result) {
        if (this.languageMissing) {
            Activity a = this.manager.activity;
            this.manager.showBusy(false);
            DialogHelper.createViewDialog(a, a.getString(R.string.title_languageNotAvailable), null, a.getString(R.string.text_languageNotAvailable), R.string.install, new InstallTtsDataClickListener(this)).show();
        }
    }

    @Override
    protected void onPreExecute() {
        this.manager.stopRequested = false;
        this.manager.setStatusResource(R.string.text_checkTtsLanguage);
        if (this.manager.isLanguageAvailable()) {
            this.manager.setStatusResource(R.string.text_reading);
        } else {
            this.languageMissing = true;
        }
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
