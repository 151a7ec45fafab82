/*
 * Dialog button handler that, whichever button it is attached to, opens the platform TTS data
 * installer through the task's TtsManager.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

class InstallDataClickListener implements DialogInterface.OnClickListener {

    final SpeakVerseTask owner;

    InstallDataClickListener(SpeakVerseTask owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
	this.owner.owner.installTtsData();
    }

}
