/*
 * Continue button of the engine-version dialog; it shows the status panel again and proceeds to
 * onEngineReady, which starts speaking with the saved status.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

class RetryInitClickListener implements DialogInterface.OnClickListener {
    final BetaInitListener listener;
    final int status;

    RetryInitClickListener(BetaInitListener listener, int status) {
        this.listener = listener;
        this.status = status;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.manager.updateDialogPanel(true);
        this.listener.manager.onEngineReady(this.status);
    }
}
