/*
 * Dialog button for LegacyTtsManager; it re-enters speakVerse for the stored verse with the force
 * flag set to true.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

class SpeakVerseClickListener implements DialogInterface.OnClickListener {
    final LegacyTtsManager manager;
    final MarkerLocation verse;

    SpeakVerseClickListener(LegacyTtsManager manager, MarkerLocation verse) {
        this.manager = manager;
        this.verse = verse;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.manager.speakVerse(this.verse, true);
    }
}
