// Stand-in for the engine class of an outside text-to-speech library (the pre-1.6 TTS add-on),
// which cannot be had: a small adapter over the platform android.speech.tts.TextToSpeech with
// only the members the app calls.
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class LegacyTts {
    private final TextToSpeech tts;
    private int segmentCount = 0;

    /**
     * The callback gets 0 when the engine is ready and -1 when it failed. displayInstallMessage is
     * not used by the platform engine.
     */
    public LegacyTts(Context context, final LegacyTtsInitCallback callback, boolean displayInstallMessage) {
        this.tts = new TextToSpeech(context, status -> callback.onEngineInit(status == TextToSpeech.SUCCESS ? 0 : -1));
    }

    /**
     * True when some installed engine answers the voice-data check.
     */
    public static boolean isInstalled(Context context) {
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * The callback fires once for every segment given to speak, when it is done or failed.
     */
    public void setOnSpeechCompletedListener(final SpeechCompletedCallback callback) {
        this.tts.setOnUtteranceCompletedListener(utteranceId -> callback.onSpeechCompleted());
    }

    public void setLanguage(String lang) {
        this.tts.setLanguage(new Locale(lang));
    }

    /**
     * Every segment gets its own utterance id, so each completion is reported. params is not used.
     */
    public void speak(String text, int queueMode, String[] params) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "legacy.segment." + (segmentCount++));
        this.tts.speak(text, queueMode, map);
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
