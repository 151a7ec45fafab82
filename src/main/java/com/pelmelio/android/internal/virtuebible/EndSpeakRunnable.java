package com.pelmelio.android.internal.virtuebible;

/**
 * Posted through the manager's handler so that the busy state and views change on that thread.
 */
class EndSpeakRunnable implements Runnable {

    final TtsManager owner;
    EndSpeakRunnable(TtsManager owner) {
	this.owner = owner;
    }

    /*
     *************************************************************************
     * Important: This method should be called in the UI thread.
     */
    @Override
    public void run() {
	this.owner.setBusy(false);
    }
	

}
