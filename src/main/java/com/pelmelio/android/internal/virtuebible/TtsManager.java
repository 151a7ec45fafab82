/*
 * Reads marked verses aloud with the platform TextToSpeech engine and mirrors progress in a status
 * panel, the title bar spinner and a wake lock. speakVerse checks book availability and ringer
 * mode, then runs SpeakVerseTask on an existing engine or starts the voice-data check; the check's
 * result code comes back through createTtsInstance, whose new engine reports readiness via
 * TtsInitListener to startInit, which registers UtteranceListener and runs the task. When the
 * utterance tagged with the end id completes, or stop() runs, EndSpeakRunnable is posted to the
 * handler and clears busy. The helper classes share the busy flag, the stopped flag, the current
 * marker and the cached locale.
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

public class TtsManager implements TtsController {

    static final boolean DEBUG = AppConfig.isDebug();
    final Activity activity;
    final BibleReader source;
    private final TtsDialogPanel dialogPanel;
    /**
     * Set by stop() and cleared in SpeakVerseTask.onPreExecute; volatile because the task's
     * background loop reads it to stop queuing verses.
     */
    volatile boolean stopped = false;
    /**
     * Bound to the looper of the thread that constructs the manager, which is where
     * EndSpeakRunnable runs.
     */
    private final Handler handler = new Handler();
    /**
     * True from the start of a read until EndSpeakRunnable runs, so isSpeaking also reports the
     * gap before the engine starts talking.
     */
    private boolean busy;
    private PowerManager.WakeLock wakeLock;
    /**
     * Marker being read; SpeakVerseTask copies it when created and updateDialog formats it.
     */
    MarkerLocation verse;
    TextToSpeech tts;
    /**
     * Engine language for verse text, fixed on the first checkLanguageAvailable call.
     */
    Locale locale;
    private AsyncTask speakTask;
    /**
     * Kept so release() can dismiss the silent-mode prompt.
     */
    private AlertDialog silentDialog;
    private boolean showProgress;
    /**
     * One shared instance, posted on every end of reading.
     */
    private final Runnable endSpeakAction = new EndSpeakRunnable(this);

    /**
     *****************************************************************
     ** @see com.pelmelio.android.internal.virtuebible.TtsController#createTtsInstance(int)
     ***************************************************************** 
     */
    @Override
    public void createTtsInstance(int resultCode) {
        if (DEBUG) {
            DebugLog.logCall("TtsManager", "createTtsInstance", "code", new Object[]{resultCode});
        }

        // Marks busy before the engine exists, so the panel, spinner and wake lock also cover
        // initialization.
        setBusy(true);
        showStatus(R.string.text_initializeTts);

        // Any other result opens the installer and creates no engine, so the next speak repeats
        // the check.
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            tts = new TextToSpeech(this.activity, new TtsInitListener(this));
        } else {
            // call install TTS engine action
            installTtsData();
        }
    }

    public TtsManager(Activity activity, BibleReader source) {
        this.activity = activity;
        this.source = source;
        this.dialogPanel = (TtsDialogPanel) activity.findViewById(R.id.layoutTtsDialog);
        this.showProgress = Preferences.getTtsPrefs().isShowProgress();
    }

    /**
     * Stops reading and releases the engine and the open dialog.
     */
    @Override
    public void release() {

        // Stopping first clears busy and the wake lock before the engine is shut down.
        stop();

        if (tts != null) {
            // release engine
            tts.shutdown();
            // Dropping the reference makes the next speak run the voice-data check and build a new
            // engine.
            tts = null;
        }

        if (silentDialog != null) {
            silentDialog.dismiss();
            silentDialog = null;
        }

    }

    /**
     * Starts reading the verses of the marker
     */
    @Override
    public void speak(MarkerLocation marker) {
        speakVerse(marker, false);
    }

    @Override
    public boolean isSpeaking() {
        return (tts != null && tts.isSpeaking()) || busy;
    }

    /**
     * Stops reading.
     */
    @Override
    public void stop() {
        stopped = true;

        // Only a running task is cancelled; otherwise the stopped flag set above is what ends the
        // verse loop.
        if (speakTask != null && speakTask.getStatus() == AsyncTask.Status.RUNNING) {
            speakTask.cancel(true);
            speakTask = null;
        }

        if (tts != null) {
            tts.stop();
        }

        // Simulates completion of the last utterance so busy is cleared even when the engine never
        // reports it.
        onUtteranceCompleted("tts.utterance.id.endspeak");
    }

    @Override
    public void setShowProgress(boolean value) {
        showProgress = value;
        // Applies the setting at once with the current busy state, e.g. turning it off while
        // reading hides the panel.
        updateDialog(busy);
    }

    @Override
    public boolean isShowProgress() {
        return showProgress;
    }

    private void onEngineReady(int status, boolean stopping) {

        if (DEBUG) {
            DebugLog.logCall("TtsManager", "onInit", "status", new Object[]{status});
        }

        // Registered each time an engine becomes ready, so an engine built after release also
        // reports completions.
        tts.setOnUtteranceCompletedListener(new UtteranceListener(this));

        if (!stopping) {
            // When the engine had to be created first, reading starts here instead of in
            // speakVerse.
            speakTask = new SpeakVerseTask(this).execute(new Void[0]);
        } else {
            setBusy(false);
        }
    }

    void speakVerse(MarkerLocation ml, boolean force) {
        if (DEBUG) {
            DebugLog.logCall("TtsManager", "speakVerse", "ml, force", new Object[]{ml, force});
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // The event is recorded on every call, including ones refused below.
        map.put("tts.listen.marker", ml.format(this.source));

        FlurryManager.recordEventWithParams("tts.listen", map);

        // force skips the book lock and ringer checks, as SilentModeRetryListener does after the
        // user confirms.
        if (force || allowToSpeakVerse(ml)) {

            verse = ml;

            // Re-read from preferences for each reading, so a value from setShowProgress lasts
            // only until the next one.
            this.showProgress = Preferences.getTtsPrefs().isShowProgress();

            if (tts != null) {
                // read verse as usual
                setBusy(true);
                speakTask = new SpeakVerseTask(this).execute(new Void[0]);

            } else {
                // No busy state is set here; createTtsInstance sets it once the check result
                // arrives.
                checkTtsData();
            }

        } else {
            // A refused reading also stops whatever is playing.
            this.stop();
        }

    }

    private void setStatusText(String text) {
        // Without the panel in the layout, status text is a no-op.
        if (this.dialogPanel != null) {
            this.dialogPanel.getStatusText().setText(text);
        }
    }

    void showStatus(int stringId) {
        setStatusText(this.activity.getString(stringId));
    }

    /**
     * Posts the end of reading to the UI thread once the last utterance is completed.
     */
    void onUtteranceCompleted(String utteranceId) {
        if (DEBUG) {
            DebugLog.logCall("TtsManager", "onUtteranceCompleted", "utteranceId", new Object[]{utteranceId});
        }
        // Ids of earlier verses are ignored; only the end id queued with the last verse finishes
        // the reading.
        if (TextUtils.isEmpty(utteranceId) || !utteranceId.equals("tts.utterance.id.endspeak"))
            return;
        // EndSpeakRunnable must run on the UI thread, so it is posted to the handler rather than
        // run on the caller's thread.
        handler.post(this.endSpeakAction);

    }

    void setBusy(boolean busy) {
        if (DEBUG) {
            DebugLog.logCall("TtsManager", "showTtsDialog", "busy", new Object[]{busy});
        }

        // updateDialog gets the new value as an argument; the field itself is assigned only at the
        // end.
        updateDialog(busy);

        // Show Title Bar progress indicator
        this.activity.setProgressBarIndeterminateVisibility(busy);

        // Hold wake lock while busy
        updateWakeLock(busy);

        this.activity.closeOptionsMenu();
        this.busy = busy;
    }

    private boolean allowToSpeakVerse(MarkerLocation ml) {
        if (DEBUG) {
            Log.v("TtsManager", "allowToSpeakVerse()");
        }

        // Book locking applies only in production builds; a locked book shows the limited-feature
        // dialog and nothing is read.
        if (AppConfig.isProduction()) {
            // locking feature
            int book_number = ml.getBook();
            if (!DownloadDescriber.getInstance().isBookAvailable(book_number)) {
                AlertDialog ad = DialogHelper.createLimitedFeatureDialog(this.activity, this.source);

                ad.show();
                return false;

            }
        }

        final AudioManager manager = (AudioManager) this.activity
                .getSystemService(Context.AUDIO_SERVICE);
        // Only silent and vibrate modes consult the silent-mode preference; any other ringer mode
        // allows reading.
        switch (manager.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
        case AudioManager.RINGER_MODE_VIBRATE:
            switch (Preferences.getTtsPrefs().getSilentMode()) {

            // 0 asks first; Continue re-enters speakVerse with force through
            // SilentModeRetryListener.
            case 0:

                AlertDialog ad = DialogHelper.createViewDialog(this.activity, this.activity
                        .getString(R.string.title_silentMode), null, this.activity
                        .getString(R.string.text_tts_confirmPlayWhileSilentMode),
                        R.string.btnContinue, new SilentModeRetryListener(this, ml));
                if (ad != null) {
                    ad.show();
                }
                // Stored even when null, replacing any earlier prompt reference.
                this.silentDialog = ad;
                return false;
            // 2 refuses with a toast; any other value reads despite the ringer mode.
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

    /**
     * The engine status is passed on but only logged further on.
     */
    void startInit(int status) {

        onEngineReady(status, false);

    }

    private void updateWakeLock(boolean on) {
        if (on) {
            // Acquired only once, so repeated busy calls do not stack acquisitions; releasing
            // nulls it for the next read.
            if (this.wakeLock == null) {
                PowerManager mgr = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
                // Keeps the screen on, dimmed, while reading; ON_AFTER_RELEASE resets the
                // user-activity timer when the lock is released.
                this.wakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "TtsManager");
                this.wakeLock.acquire();
            }
        } else if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }

    }

    /**
     ***************************************************************** 
     * Show note we are playing verses
     */
    private void updateDialog(boolean busy) {
        if (DEBUG) {
            DebugLog.logCall("TtsManager", "showTtsDialog", "show", new Object[]{busy});
        }

        if (this.dialogPanel != null) {
            final boolean visible = dialogPanel.getVisibility() == View.VISIBLE;
            // The panel shows only while reading is busy with show-progress on. Every other
            // combination hides it, and verse must be set before it shows.
            final boolean showDialog = showProgress && busy;
            if (showDialog) {
                // The marker text is refreshed on every call while shown, not only when the panel
                // first appears.
                this.dialogPanel.getMarkerText().setText(this.verse.format(source));
                if (!visible) {
                    this.dialogPanel.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.dialogPanel.getVisibility() != View.GONE) {
                    this.dialogPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     ***************************************************************** 
     * Start here to check TTS
     */
    private void checkTtsData() {
        if (DEBUG) {
            Log.v("TtsManager", "initTts()");
        }

        // Call action to check voice data with current engine
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The check result returns to the activity under this request code; the engine is built
        // later from it.
        this.activity.startActivityForResult(checkIntent, 123456);
    }

    final void installTtsData() {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        // Nothing here waits for the installation or retries reading.
        this.activity.startActivity(intent);
    }

    final boolean checkLanguageAvailable() {
        if (TtsManager.DEBUG) {
            Log.v("TtsManager", "checkLanguageAvailability()");
        }
        final ModuleInfo module = ModulesManager.getInstance().getCurrentBibleModule();

        // The locale is resolved once; later calls reuse it even if the current module changes.
        Locale l = this.locale;
        if (l == null) {
            l = new Locale(module.getLanguage());
        }

        // Only LANG_AVAILABLE passes, so results such as LANG_COUNTRY_AVAILABLE count as
        // unavailable; needs a created engine.
        final boolean valid = this.tts.isLanguageAvailable(l) == TextToSpeech.LANG_AVAILABLE;
        // Cached even when unavailable, so the next check tests the same locale.
        this.locale = l;
        return valid;
    }

}
