package com.pelmelio.android.internal.virtuebible;

/**
 * The fields are public and start out null; this class never sets them.
 */
public class MarkerViewHolder {
	public MarkerInfoView infoView;
	public MarkerNoteView noteView;
	public MarkerVoiceView voiceView;
	
	private MarkerViewHolder() {
	}

	// Public entry point for the owning activity; the argument is not used.
	public MarkerViewHolder(MarkerCancelListener listener) {
		this();
	}
}
