/*
 * Runnable that calls refresh on the given Refreshable, so a refresh can be passed wherever a
 * Runnable is taken.
 */
package com.pelmelio.android.internal.virtuebible;

/*package*/ class RefreshRunnable implements Runnable {
    final Refreshable owner;

    RefreshRunnable(Refreshable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
