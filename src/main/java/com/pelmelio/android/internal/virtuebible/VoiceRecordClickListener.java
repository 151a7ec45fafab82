/*
 * Handles the Record button: logs an event with the entry's location, or null without an entry,
 * then asks MarkerVoiceView to start a sound recorder activity.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Intent;
import android.view.View;

class VoiceRecordClickListener implements View.OnClickListener
{
	final MarkerVoiceView parent;

	VoiceRecordClickListener(final MarkerVoiceView parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(final View v)
	{
		FlurryManager.recordEventWithMarker(
				"marker.audio.record",
				parent.entry != null
				? parent.entry.getLocation() : null,
				parent.textFormatter);
		// RECORD_SOUND_ACTION asks an installed recorder to record and return the Uri of the
		// result.
		Intent intent = new Intent(android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		// 3000 must match the code checked in processRequestResult.
		parent.startRecorder(intent, 3000);
	}
}
