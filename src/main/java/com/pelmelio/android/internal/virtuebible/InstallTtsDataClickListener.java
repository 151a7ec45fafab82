/*
 * Install button of BetaSpeakTask's missing-language dialog; it opens the platform voice-data
 * installer through the task's manager.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

class InstallTtsDataClickListener implements DialogInterface.OnClickListener {
    final BetaSpeakTask speakTask;

    InstallTtsDataClickListener(BetaSpeakTask speakTask) {
        this.speakTask = speakTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.speakTask.manager.openInstallData();
    }
}
