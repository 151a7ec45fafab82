package com.pelmelio.android.internal.virtuebible;

/*package*/ class RefreshRunnable implements Runnable {
    final Refreshable owner;

    RefreshRunnable(Refreshable popupJumpActivity) {
        this.owner = popupJumpActivity;
    }

    @Override
    public void run() {
        // Defers the owner's refresh until this runnable is run.
        owner.refresh();
    }
}
