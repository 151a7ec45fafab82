/*
 * Clears the legacy manager's busy state through showBusy(false) when run.
 */
package com.pelmelio.android.internal.virtuebible;

class SpeechEndRunnable implements Runnable {
    final LegacyTtsManager manager;

    SpeechEndRunnable(LegacyTtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.showBusy(false);
    }
}
