/*
 * On a click, reads the parent view's voice field and, when it holds a Uri, starts an ACTION_VIEW
 * activity for it from the view's context.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Plays the voice recording shown in a MarkerVoiceView by handing its Uri to any app that can view
 * it.
 */
class VoicePlayClickListener implements View.OnClickListener
{
	final MarkerVoiceView parent;

	VoicePlayClickListener(final MarkerVoiceView parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(final View v)
	{
		// Without voice data or a uri nothing happens; the result comes back with request code 3.
		if (parent.voice != null && parent.voice.getUri() != null)
		{
			Uri voiceUri = parent.voice.getUri();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(voiceUri);

			((Activity) parent.getContext()).startActivityForResult(intent, 3);
		}
	}
}
