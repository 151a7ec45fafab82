/*
 * Drives text-to-speech for a verse range through a BetaTts engine, alongside a status panel, a
 * progress spinner and a wake lock. speak runs the canSpeakVerse checks and then starts a
 * BetaSpeakTask. If no engine exists yet, it launches the voice-data check instead;
 * createTtsInstance takes that check's result code and builds the engine, whose init callback
 * leads to onEngineInit and the task. Completion of the utterance tagged
 * tts.utterance.id.endspeak, or a call to stop(), posts a runnable that clears busy state.
 * stopRequested, verse, language and dialog are shared with the task and listener classes in this
 * package.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.TtsDialogPanel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BetaTtsManager implements TtsController {
    static final boolean debugLog = AppConfig.isDebug();
    final Activity activity;
    final BibleReader readingContext;
    AlertDialog dialog;
    Locale language;
    BetaTts ttsEngine;
    MarkerLocation verse;
    private final TtsDialogPanel dialogPanel;
    /**
     * Bound to the looper of the thread that builds the manager; the end runnable is posted
     * through it so showBusy runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set by stop() and read by the speak task's background loop, so it is volatile to make the
     * write visible across threads.
     */
    volatile boolean stopRequested = false;
    private final Runnable endSpeakRunnable = new BetaSpeechEndRunnable(this);
    private AsyncTask speakTask;
    private boolean showMarker;
    private PowerManager.WakeLock wakeLock;
    /**
     * Last value passed to showBusy; isSpeaking reports true while it is set, even if the engine
     * is idle.
     */
    private boolean busy;

    public BetaTtsManager(Activity activity, BibleReader readingContext) {
        this.activity = activity;
        this.readingContext = readingContext;
        this.dialogPanel = (TtsDialogPanel) this.activity.findViewById(R.id.layoutTtsDialog);
        this.showMarker = Preferences.getTtsPrefs().isShowProgress();
    }

    /**
     * Registers the completion listener, then starts a speak task. When forceinit is set, as on a
     * cancelled retry dialog, it only clears busy state instead. status is only logged.
     */
    void onEngineInit(int status, boolean forceinit) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "onInit", "status", new Object[]{Integer.valueOf(status)});
        }
        this.ttsEngine.setUtteranceCompletedCallback(new BetaUtteranceListener(this));
        if (!forceinit) {
            this.speakTask = new BetaSpeakTask(this).execute(new Void[0]);
        } else {
            showBusy(false);
        }
    }

    void onEngineReady(int status) {
        onEngineInit(status, false);
    }

    /**
     * Records an analytics event, then speaks when forced or when canSpeakVerse allows. With an
     * engine it starts a task at once; without one it starts the voice-data check and speaking
     * waits for engine init. A refused verse calls stop(), which also clears busy state.
     */
    void speakVerse(MarkerLocation ml, boolean forceSpeak) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "speakVerse", "ml, force", new Object[]{ml, Boolean.valueOf(forceSpeak)});
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("tts.listen.marker", ml.format(this.readingContext));
        FlurryManager.recordEventWithParams("tts.listen", parameters);
        if (forceSpeak || canSpeakVerse(ml)) {
            this.verse = ml;
            this.showMarker = Preferences.getTtsPrefs().isShowProgress();
            if (this.ttsEngine != null) {
                showBusy(true);
                this.speakTask = new BetaSpeakTask(this).execute(new Void[0]);
                return;
            }
            checkTtsData();
            return;
        }
        stop();
    }

    private void setStatusText(String message) {
        if (this.dialogPanel != null) {
            this.dialogPanel.getStatusText().setText(message);
        }
    }

    void setStatusResource(int resId) {
        setStatusText(this.activity.getString(resId));
    }

    /**
     * Only the end id counts, since intermediate verse utterances carry no id. Posting moves
     * showBusy onto the handler's thread.
     */
    void onUtteranceCompleted(String utteranceId) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "onUtteranceCompleted", "utteranceId", new Object[]{utteranceId});
        }
        if (!TextUtils.isEmpty(utteranceId) && utteranceId.equals("tts.utterance.id.endspeak")) {
            this.handler.post(this.endSpeakRunnable);
        }
    }

    /**
     * Panel, spinner, wake lock and the busy flag all follow this one value, so each start needs a
     * matching showBusy(false) from the end runnable, a missing language or a cancelled init.
     */
    void showBusy(boolean busy) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "showTtsDialog", "busy", new Object[]{Boolean.valueOf(busy)});
        }
        updateDialogPanel(busy);
        this.activity.setProgressBarIndeterminateVisibility(busy);
        setWakeLock(busy);
        this.activity.closeOptionsMenu();
        this.busy = busy;
    }

    /**
     * In production builds, a book that is not downloaded shows a limited-feature dialog and is
     * refused. In silent or vibrate ringer mode the silent-mode preference decides: 0 asks through
     * a dialog whose continue button re-enters speakVerse with force, 2 shows a toast and refuses,
     * and any other value speaks. Normal ringer mode always allows.
     */
    private boolean canSpeakVerse(MarkerLocation ml) {
        int deviceRuntimeType;
        if (debugLog) {
            Log.v("TtsManager", "allowToSpeakVerse()");
        }
        if (AppConfig.isProduction()) {
            deviceRuntimeType = ml.getBook();
            if (!DownloadDescriber.getInstance().isBookAvailable(deviceRuntimeType)) {
                DialogHelper.createLimitedFeatureDialog(this.activity, this.readingContext).show();
                return false;
            }
        }
        switch (((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                switch (Preferences.getTtsPrefs().getSilentMode()) {
                    case 0:
                        this.dialog = DialogHelper.createViewDialog(this.activity, this.activity.getString(R.string.title_silentMode), null, this.activity.getString(R.string.text_tts_confirmPlayWhileSilentMode), R.string.btnContinue, new SpeakAnywayClickListener(this, ml));
                        if (this.dialog != null) {
                            this.dialog.show();
                        }
                        return false;
                    case 2:
                        Toast.makeText(this.activity, R.string.text_tts_silent, Toast.LENGTH_LONG).show();
                        return false;
                    default:
                        return true;
                }
            default:
                return true;
        }
    }

    private void setWakeLock(boolean enable) {
        if (enable) {
            if (this.wakeLock == null) {
                // SCREEN_DIM keeps the screen on while reading, and ON_AFTER_RELEASE keeps it lit
                // briefly after release. The null check stops a second lock from being acquired.
                this.wakeLock = ((PowerManager) this.activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TtsManager");
                this.wakeLock.acquire();
                return;
            }
            return;
        }
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    final void updateDialogPanel(boolean isBusy) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "showTtsDialog", "show", new Object[]{Boolean.valueOf(isBusy)});
        }
        if (this.dialogPanel != null) {
            int visible;
            if (this.dialogPanel.getVisibility() == View.VISIBLE) {
                visible = 1;
            } else {
                visible = 0;
            }
            // The panel is shown with the marker only when markers are on and work is busy.
            // Every other call hides it.
            if (this.showMarker && isBusy) {
                // verse must be set before any busy call with markers on, or this throws;
                // speakVerse sets it before showBusy(true).
                this.dialogPanel.getMarkerText().setText(this.verse.format(this.readingContext));
                if (visible == 0) {
                    this.dialogPanel.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            } else if (this.dialogPanel.getVisibility() != View.GONE) {
                this.dialogPanel.setVisibility(View.GONE);
                return;
            } else {
                return;
            }
        }
    }

    private void checkTtsData() {
        if (debugLog) {
            Log.v("TtsManager", "initTts()");
        }
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Starts the platform voice-data check; the activity receives its result under request
        // code 123456.
        this.activity.startActivityForResult(intent, 123456);
    }

    final void openInstallData() {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        this.activity.startActivity(intent);
    }

    /**
     * Uses the cached language or, on the first call, the current Bible module's language code,
     * and caches the result. Only LANG_AVAILABLE counts, so a country-only match returns false.
     * ttsEngine must be non-null.
     */
    final boolean isLanguageAvailable() {
        if (debugLog) {
            Log.v("TtsManager", "checkLanguageAvailability()");
        }
        ModuleInfo module = ModulesManager.getInstance().getCurrentBibleModule();
        Locale loc = this.language;
        if (loc == null) {
            loc = new Locale(module.getLanguage());
        }
        boolean available = this.ttsEngine.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE;
        this.language = loc;
        return available;
    }

    @Override
    public void stop() {
        this.stopRequested = true;
        if (this.speakTask != null && this.speakTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.speakTask.cancel(true);
            this.speakTask = null;
        }
        if (this.ttsEngine != null) {
            this.ttsEngine.stop();
        }
        onUtteranceCompleted("tts.utterance.id.endspeak");
    }

    @Override
    public void createTtsInstance(int resultCode) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "createTtsInstance", "code", new Object[]{Integer.valueOf(resultCode)});
        }
        showBusy(true);
        setStatusResource(R.string.text_initializeTts);
        // Any other result opens the voice-data installer.
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            this.ttsEngine = new BetaTts(this.activity, new BetaInitListener(this));
        } else {
            openInstallData();
        }
    }

    @Override
    public void speak(MarkerLocation verse) {
        speakVerse(verse, false);
    }

    @Override
    public void setShowProgress(boolean showProgress) {
        // Stores the flag in showMarker, the same field isShowProgress returns.
        this.showMarker = showProgress;
        updateDialogPanel(this.busy);
    }

    @Override
    public void release() {
        stop();
        if (this.ttsEngine != null) {
            this.ttsEngine.shutdown();
            this.ttsEngine = null;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public boolean isSpeaking() {
        return (this.ttsEngine != null && this.ttsEngine.isSpeaking()) || this.busy;
    }

    @Override
    public boolean isShowProgress() {
        return this.showMarker;
    }
}
