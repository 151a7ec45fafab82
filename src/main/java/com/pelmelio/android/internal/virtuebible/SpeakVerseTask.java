package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.pelmelio.android.virtuebiblefe.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Reads one marker range aloud. verse is copied at construction, so a newer request does not
 * change a running task.
 */
@SuppressWarnings("rawtypes")
class SpeakVerseTask extends AsyncTask {

    final TtsManager owner;
    private boolean languageMissing = false;
    private MarkerLocation verse;
    
    SpeakVerseTask(TtsManager owner) {
	this.owner = owner;
	this.verse = owner.verse;
    }

    /*
     ***************************************************************** 
     * Speaks the marker and then each verse of the range
     */
    @SuppressWarnings("unchecked")
    private void speakVerseAloud() {

	final HashMap<String, String> data = new HashMap<String, String>();
	data.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
		"tts.utterance.id.endspeak");
	final BibleReader source = this.owner.source;
	final int vStart = verse.getLocation();
	// Inclusive range: location 3 with delta 2 reads verses 3, 4 and 5.
	final int vEnd = vStart + verse.getDelta();
	// The marker is announced in English and flushes anything still queued. The verses follow in
	// the module's locale.
	this.owner.tts.setLanguage(Locale.ENGLISH);

	this.owner.tts.speak(verse.describe(source), TextToSpeech.QUEUE_FLUSH, null);

	this.owner.tts.setLanguage(this.owner.locale);

	// stopped is checked before each verse, so stop() halts queuing in mid-range.
	for (int vi = vStart; vi <= vEnd && !owner.stopped; ++vi) {
	    final CharSequence text = source.readVerses(verse.getBook(),
		    verse.getChapter(), vi, vi, VerseConverters.getSpeechConverter());
	    // A verse the module leaves out reads as null and is treated as empty.
	    final String verseContent = text == null ? "" : text.toString();
	    if (!TextUtils.isEmpty(verseContent) || vi == vEnd) {
		// Only the last verse carries the end id, so completion fires once per range. It is
		// queued even when empty, or the end id would never come.
		HashMap map = vi == vEnd ? data : null;
		this.owner.tts.speak(verseContent, TextToSpeech.QUEUE_ADD, map);
	    }
	}
    }

    /*
     *************************************************************************
     * Runs in the background thread.
     */
    protected Void speakInBackground(Void... params) {

	if (!this.languageMissing) {

	    // read verse as usual
	    this.speakVerseAloud();
	}

	return null;
    }

    /*
     *************************************************************************
     * 
     * Runs in the UI thread after the background work is finished.
     */
    protected void finishSpeaking(Void result) {
	// When the language is missing, busy is cleared and the user is offered the voice-data
	// installer.
	if (languageMissing) {
	    final Activity ctx = this.owner.activity;
	    // explain what to do
	    this.owner.setBusy(false);
	    DialogHelper
		    .createViewDialog(
			    ctx,
			    ctx
				    .getString(R.string.title_languageNotAvailable),
			    null,
			    ctx.getString(R.string.text_languageNotAvailable),
			    R.string.install, new InstallDataClickListener(this))
		    .show();
	}
    }

    @Override
    protected void onPostExecute(Object result) {
	finishSpeaking((Void)result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
	return speakInBackground((Void[])params);
    }

    /*
     *************************************************************************
     * Method is called on AsyncTask UI start.
     */
    protected void onPreExecute() {
	// Runs on the UI thread before doInBackground. It resets stopped and decides languageMissing.
	this.owner.stopped = false;

	this.owner.showStatus(R.string.text_checkTtsLanguage);

	// There can be some problem with tts locale and language availability
	if (!this.owner.checkLanguageAvailable()) {

	    languageMissing = true;
	    return;
	}

	// call speak if we have language
	this.owner.showStatus(R.string.text_reading);

    }

}
