package com.pelmelio.android.internal.virtuebible;

class SpeechProgress {
    int spoken = 0;
    int completed = 0;
    private boolean queueDone = false;

    SpeechProgress() {
    }

    /**
     * Example: a heading plus three verses gives spoken 4. The session completes once completed
     * reaches 4 and queueDone is set.
     */
    boolean isComplete() {
        return this.queueDone && this.completed == this.spoken;
    }

    void reset() {
        this.spoken = 0;
        this.completed = 0;
        this.queueDone = false;
    }

    void markQueueDone() {
        this.queueDone = true;
    }
}
