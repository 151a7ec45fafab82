package com.pelmelio.android.internal.virtuebible;

/**
 * Reads verses aloud through the platform text-to-speech engine.
 */
public interface TtsController {

    /** 
     * Stops reading and releases the engine and the open dialog.
     */
    public void release();
    /**
     * Starts reading the verses of the marker
     */
    public void speak(MarkerLocation marker);

    public boolean isSpeaking();
    /**
     * Stops reading.
     */
    public void stop();
    /**
     * Creates TTS class instance from the result of the voice data check
     */
    public void createTtsInstance(int resultCode);

    /**
     * Controls whether the status panel shows while reading.
     */
    public void setShowProgress(boolean value);
    
    public boolean isShowProgress();
}
