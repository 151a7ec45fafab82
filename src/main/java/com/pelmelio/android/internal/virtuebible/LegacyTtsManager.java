/*
 * Speaking starts through speak or speakVerse, which check the book gate and the ringer mode. They
 * then either start a LegacySpeakTask on an existing engine or build a LegacyTts whose init
 * callback starts the task later. showBusy(true) turns on the busy state, wake lock, progress bar
 * and marker panel, and they are turned off when the end utterance id arrives and is posted to the
 * handler. stop and release cut the task and the engine, then feed that same end id, so cleanup
 * always follows one path.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.TtsDialogPanel;

/**
 * Plays a verse range through LegacyTts and tracks busy state, a screen wake lock and the marker
 * panel. The end of a session is found by counting segments in the shared progress object, not by
 * utterance ids.
 */
public class LegacyTtsManager implements TtsController {
    static final boolean debugLog = AppConfig.isDebug();
    /**
     * This is static, so every instance and task shares one counter. Each new LegacySpeakTask
     * resets it.
     */
    static final SpeechProgress progress = new SpeechProgress();
    private final TtsDialogPanel dialogPanel;
    /**
     * The handler is bound to the looper of the thread that builds the manager, so end-of-speech
     * UI work runs there.
     */
    private final Handler handler = new Handler();
    /**
     * One shared runnable instance: posting it several times queues several runs.
     */
    private final Runnable endSpeakRunnable = new SpeechEndRunnable(this);
    BibleReader readingContext;
    private Activity activity;
    String language;
    /**
     * Null means there is no usable engine, and speakVerse then goes through startEngine, which
     * builds a new one.
     */
    LegacyTts ttsEngine;
    MarkerLocation verse;
    /**
     * Volatile because the background speak loop reads it while UI-thread calls set it.
     */
    volatile boolean stopRequested = false;
    /**
     * stop cancels only a task that is still RUNNING. A finished task is left referenced.
     */
    private AsyncTask speakTask;
    /**
     * Refreshed from preferences at construction and on each speakVerse. setShowProgress overrides
     * it until the next speakVerse.
     */
    private boolean showMarker;
    private PowerManager.WakeLock wakeLock;
    /**
     * Mirrors the last showBusy argument. isSpeaking and setShowProgress read it.
     */
    private boolean busy;
    /**
     * The last dialog this manager showed, either the silent-mode prompt or the missing-engine
     * dialog. release dismisses it.
     */
    private AlertDialog dialog;

    public LegacyTtsManager(Activity activity, BibleReader readingContext) {
        this.activity = activity;
        this.readingContext = readingContext;
        // The panel may be absent from the activity's layout, so every use of dialogPanel checks
        // for null.
        this.dialogPanel = (TtsDialogPanel) this.activity.findViewById(R.id.layoutTtsDialog);
        this.showMarker = Preferences.getTtsPrefs().isShowProgress();
    }

    /**
     * If the engine is no longer installed, it is dropped so the next speakVerse goes back through
     * startEngine. With forceinit, only the completion listener is attached and nothing is spoken.
     */
    private void onEngineInit(int status, boolean forceinit) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "onInit", "status", new Object[]{Integer.valueOf(status)});
        }
        if (LegacyTts.isInstalled(this.activity)) {
            this.ttsEngine.setOnSpeechCompletedListener(new SpeechCompletionListener(this));
            if (!forceinit) {
                // The status argument plays no part: an installed engine always starts speaking
                // here.
                this.speakTask = new LegacySpeakTask(this).execute(new Void[0]);
                return;
            }
            return;
        }
        this.ttsEngine = null;
    }

    void onEngineReady(int status) {
        onEngineInit(status, false);
    }

    /**
     * forceSpeak skips the book and silent-mode checks, and the silent-mode dialog passes it when
     * the user continues. A refused request still calls stop().
     */
    void speakVerse(MarkerLocation ml, boolean forceSpeak) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "speakVerse", "ml, force", new Object[]{ml, Boolean.valueOf(forceSpeak)});
        }
        // The listen event is recorded for every request, including ones refused below.
        FlurryManager.recordEventWithMarker("tts.listen", ml, this.readingContext);
        if (forceSpeak || canSpeakVerse(ml)) {
            // A stale engine is dropped here, so the request falls through to startEngine, which
            // then shows the missing-engine dialog.
            if (!LegacyTts.isInstalled(this.activity)) {
                this.ttsEngine = null;
            }
            // verse must be set before showBusy(true), which reads it for the panel, and before
            // the task is built, because the task copies it.
            this.verse = ml;
            // Re-reading the preference here undoes any earlier setShowProgress override.
            this.showMarker = Preferences.getTtsPrefs().isShowProgress();
            if (this.ttsEngine != null) {
                // With an engine already built, the busy UI goes up at once. Otherwise
                // createTtsInstance does it while the engine starts.
                showBusy(true);
                this.speakTask = new LegacySpeakTask(this).execute(new Void[0]);
                return;
            }
            startEngine();
            return;
        }
        // stop ends any current session too, so a refused request also silences speech that is
        // already playing.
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

    void onUtteranceCompleted(String utteranceId) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "onUtteranceCompleted", "utteranceId", new Object[]{utteranceId});
        }
        // Only the end id finishes a session; null, empty and other ids are ignored. Posting runs
        // the UI work on the handler's thread, whatever thread delivered the callback.
        if (!TextUtils.isEmpty(utteranceId) && utteranceId.equals("tts.utterance.id.endspeak")) {
            this.handler.post(this.endSpeakRunnable);
        }
    }

    void showBusy(boolean busy) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "showTtsDialog", "busy", new Object[]{Boolean.valueOf(busy)});
        }
        updateDialogPanel(busy);
        // Toggles the window's indeterminate progress indicator, which shows only if the activity
        // requested that feature.
        this.activity.setProgressBarIndeterminateVisibility(busy);
        setWakeLock(busy);
        this.activity.closeOptionsMenu();
        this.busy = busy;
    }

    private boolean canSpeakVerse(MarkerLocation ml) {
        int deviceRuntimeType;
        if (debugLog) {
            Log.v("TtsManager", "allowToSpeakVerse()");
        }
        // Production builds refuse books that are not downloaded and show the limited-feature
        // dialog instead.
        if (AppConfig.isProduction()) {
            // For example, in production a verse in book 43 passes, while one in book 1 shows the
            // dialog and is refused.
            deviceRuntimeType = ml.getBook();
            if (!DownloadDescriber.getInstance().isBookAvailable(deviceRuntimeType)) {
                DialogHelper.createLimitedFeatureDialog(this.activity, this.readingContext).show();
                return false;
            }
        }
        // Ringer modes 0 and 1 are silent and vibrate. Normal mode always speaks.
        switch (((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                // 0 asks first, 2 refuses with a toast, and any other value speaks anyway.
                switch (Preferences.getTtsPrefs().getSilentMode()) {
                    case 0:
                        this.dialog = DialogHelper.createViewDialog(this.activity, this.activity.getString(R.string.title_silentMode), null, this.activity.getString(R.string.text_tts_confirmPlayWhileSilentMode), R.string.btnContinue, new SpeakVerseClickListener(this, ml));
                        // A null dialog is not shown, and the request is still refused.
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
            // At most one lock is held. Repeated enables do not stack acquires, so a single
            // release balances them.
            if (this.wakeLock == null) {
                // SCREEN_DIM keeps the screen on but dimmed during speech. ON_AFTER_RELEASE
                // restarts the screen timeout on release, so the screen does not switch off at
                // once.
                this.wakeLock = ((PowerManager) this.activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TtsManager");
                // acquire has no timeout, so the lock is held until setWakeLock(false) runs.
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

    private void updateDialogPanel(boolean isBusy) {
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
            // The panel is shown with the verse marker only when markers are on and work is
            // busy. Every other call hides it.
            if (this.showMarker && isBusy) {
                // The marker text is rewritten on every busy call, even when the panel is already
                // visible.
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

    private void startEngine() {
        if (debugLog) {
            Log.v("TtsManager", "initTts()");
        }
        // Result code 0 is only logged by createTtsInstance.
        createTtsInstance(0);
    }

    /**
     * Always returns true. It only pushes the current module's language to the engine and keeps it
     * for the speak task.
     */
    final boolean isLanguageAvailable() {
        if (debugLog) {
            Log.v("TtsManager", "checkLanguageAvailability()");
        }
        // The language comes from the current Bible module, so switching modules changes it on the
        // next call.
        this.language = ModulesManager.getInstance().getCurrentBibleModule().getLanguage();
        this.ttsEngine.setLanguage(this.language);
        return true;
    }

    @Override
    public void stop() {
        // The flag is set first so the background loop exits even when cancel does not interrupt
        // it.
        this.stopRequested = true;
        // A task that is pending or finished is left alone. cancel(true) also interrupts the
        // worker thread if it is blocked.
        if (this.speakTask != null && this.speakTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.speakTask.cancel(true);
            this.speakTask = null;
        }
        if (this.ttsEngine != null) {
            this.ttsEngine.stop();
        }
        // Ends through the same posted path as natural completion, so the busy UI and wake lock
        // are cleared after this returns.
        onUtteranceCompleted("tts.utterance.id.endspeak");
    }

    @Override
    public void createTtsInstance(int resultCode) {
        if (debugLog) {
            DebugLog.logCall("TtsManager", "createTtsInstance", "code", new Object[]{Integer.valueOf(resultCode)});
        }
        if (LegacyTts.isInstalled(this.activity)) {
            // The busy UI and the initializing status go up before the engine is built, because
            // the engine's init callback comes later.
            showBusy(true);
            setStatusResource(R.string.text_initializeTts);
            // The LegacyInitListener callback, not this method, starts speaking once the engine is
            // ready.
            this.ttsEngine = new LegacyTts(this.activity, new LegacyInitListener(this), false);
            return;
        }
        // Without an installed engine, a cancel dialog is shown and ttsEngine keeps its previous
        // value.
        this.dialog = DialogHelper.createCancelDialog(this.activity);
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    @Override
    public void speak(MarkerLocation verse) {
        // Plain requests never force, so the book and silent-mode checks always apply.
        speakVerse(verse, false);
    }

    @Override
    public void setShowProgress(boolean showProgress) {
        // Stores the flag in showMarker, the same field isShowProgress returns.
        this.showMarker = showProgress;
        // The panel updates at once. While busy, turning markers on shows it with the current
        // verse, and turning them off hides it.
        updateDialogPanel(this.busy);
    }

    @Override
    public void release() {
        // The wake lock is dropped by the runnable that stop() posts, not synchronously here.
        stop();
        if (this.ttsEngine != null) {
            // shutdown follows stop, so the engine is already quiet when it is released. A null
            // ttsEngine makes the next request build a new one.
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
        // Stays true during initialization and between utterances, because busy clears only on the
        // end id.
        return (this.ttsEngine != null && this.ttsEngine.isSpeaking()) || this.busy;
    }

    @Override
    public boolean isShowProgress() {
        return this.showMarker;
    }
}
