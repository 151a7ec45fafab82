/*
 * Continue button of the silent-mode dialog; it calls speakVerse with force, which skips
 * canSpeakVerse, so the silent-mode check does not ask again.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

class SpeakAnywayClickListener implements DialogInterface.OnClickListener {
    final BetaTtsManager manager;
    final MarkerLocation verse;

    SpeakAnywayClickListener(BetaTtsManager manager, MarkerLocation verse) {
        this.manager = manager;
        this.verse = verse;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.manager.speakVerse(this.verse, true);
    }
}
