// Stand-in for the engine class of an outside text-to-speech library (the extended TTS add-on for
// Android 1.6 to 2.1), which cannot be had: a small adapter over the platform
// android.speech.tts.TextToSpeech with only the members the app calls.
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class BetaTts {
    private final TextToSpeech tts;

    /**
     * The callback gets the platform init status, and a version of 0 when the engine is ready or
     * -1 when it is not.
     */
    public BetaTts(Context context, final BetaTtsInitCallback callback) {
        this.tts = new TextToSpeech(context, status -> callback.onEngineInit(status, status == TextToSpeech.SUCCESS ? 0 : -1));
    }

    public void setUtteranceCompletedCallback(final UtteranceCompletedCallback callback) {
        this.tts.setOnUtteranceCompletedListener(utteranceId -> callback.onUtteranceDone(utteranceId));
    }

    /**
     * @return 0 (TextToSpeech.LANG_AVAILABLE) when the language is available
     */
    public int isLanguageAvailable(Locale loc) {
        return this.tts.isLanguageAvailable(loc);
    }

    public void setLanguage(Locale loc) {
        this.tts.setLanguage(loc);
    }

    public void speak(String text, int queueMode, HashMap<String, String> params) {
        this.tts.speak(text, queueMode, params);
    }

    public void stop() {
        this.tts.stop();
    }

    public void shutdown() {
        this.tts.shutdown();
    }

    public boolean isSpeaking() {
        return this.tts.isSpeaking();
    }
}
