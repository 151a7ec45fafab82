/*
 * Continue button of the silent-mode prompt: retries reading the stored marker with force set, so
 * TtsManager skips the book and ringer checks that raised the prompt.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

class SilentModeRetryListener implements DialogInterface.OnClickListener {

    final TtsManager owner;
    final MarkerLocation verse;
    
    SilentModeRetryListener(TtsManager owner, MarkerLocation verse) {
	this.owner = owner;
	this.verse = verse;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
	this.owner.speakVerse(this.verse, true);
    }

}
