package com.pelmelio.android.internal.virtuebible;

import android.app.AlertDialog;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.R;

class BetaInitListener implements BetaTtsInitCallback {
    final BetaTtsManager manager;

    BetaInitListener(BetaTtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEngineInit(int status, int version) {
        AlertDialog dialog;
        if (BetaTtsManager.debugLog) {
            Log.v("TtsManager", "TextToSpeechBeta.onInit()");
        }
        // A negative version offers a retry dialog, and cancelling that dialog ends initialization
        // without speaking. When no dialog can be built, speaking proceeds as on success.
        if (version < 0) {
            dialog = DialogHelper.createTtsAvailabilityDialog(this.manager.activity, R.string.btnContinue, new RetryInitClickListener(this, status));
            this.manager.dialog = dialog;
            if (dialog != null) {
                dialog.setOnCancelListener(new InitCancelListener(this, status));
                // The panel is hidden while the dialog is up, and retry shows it again.
                this.manager.updateDialogPanel(false);
                dialog.show();
                return;
            }
        }
        this.manager.onEngineReady(status);
    }
}
