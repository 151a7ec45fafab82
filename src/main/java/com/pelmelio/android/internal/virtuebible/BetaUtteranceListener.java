/*
 * Forwards each engine utterance-completion callback, with its id, to
 * BetaTtsManager.onUtteranceCompleted, which acts only on the end id.
 */
package com.pelmelio.android.internal.virtuebible;

class BetaUtteranceListener implements UtteranceCompletedCallback {
    final BetaTtsManager manager;

    BetaUtteranceListener(BetaTtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUtteranceDone(String utteranceId) {
        this.manager.onUtteranceCompleted(utteranceId);
    }
}
