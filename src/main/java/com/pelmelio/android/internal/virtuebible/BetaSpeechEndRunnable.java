/*
 * Clears the manager's busy state when it is posted to the handler after the final utterance ends.
 */
package com.pelmelio.android.internal.virtuebible;

class BetaSpeechEndRunnable implements Runnable {
    final BetaTtsManager manager;

    BetaSpeechEndRunnable(BetaTtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.showBusy(false);
    }
}
