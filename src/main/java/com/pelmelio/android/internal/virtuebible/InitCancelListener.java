/*
 * When the dialog shown for a negative engine version is cancelled, calls onEngineInit with
 * forceinit true, which clears busy state without speaking.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

class InitCancelListener implements DialogInterface.OnCancelListener {
    final BetaInitListener listener;
    final int status;

    InitCancelListener(BetaInitListener listener, int status) {
        this.listener = listener;
        this.status = status;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.listener.manager.onEngineInit(this.status, true);
    }
}
