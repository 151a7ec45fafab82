/*
 * A frame panel that inflates the TTS dialog layout into itself on construction and caches its
 * marker and status text views, which callers fetch through the getters to update.
 */
package com.pelmelio.android.virtuebiblefe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.virtuebiblefe.R;

public class TtsDialogPanel extends FrameLayout {
	
	private static final boolean	loggingEnabled	= AppConfig.isDebug();
	private TextView				markerView;
	private TextView				statusView;
	
	public TtsDialogPanel(final Context context) {
		this(context, null);
	}
	
	public TtsDialogPanel(final Context context, final AttributeSet attrs) {
		// All constructors funnel into the three-argument one, so the layout is inflated exactly
		// once per instance.
		this(context, attrs, 0);
	}
	
	public TtsDialogPanel(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}
	
	private void inflateLayout() {
		// Attached directly to this panel, so the findViewById calls below can reach the inflated
		// children.
		LayoutInflater.from(getContext()).inflate(R.layout.readbible_tts_dialog, this, true);
		markerView = (TextView) findViewById(R.id.marker);
		statusView = (TextView) findViewById(R.id.status);
	}
	
	public TextView getMarkerText() {
		return markerView;
	}
	
	public TextView getStatusText() {
		return statusView;
	}
}
