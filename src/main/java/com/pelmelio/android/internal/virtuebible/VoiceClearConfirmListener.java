/*
 * After confirmation, deletes the audio file if present, deletes the voice record from the store,
 * clears the voice in the view and its entry, and refreshes the view.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

import java.io.File;

class VoiceClearConfirmListener implements DialogInterface.OnClickListener
{
	final VoiceClearClickListener parent;

	VoiceClearConfirmListener(final VoiceClearClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface d, final int which)
	{
		// Clear is visible only while voice is set, and loadData sets the store and entry, so all
		// three are in place here.
		File audioFile = parent.parent.getFileFromUri(parent.parent.voice.getUri());
		if (audioFile != null && audioFile.exists()) try
		{
			audioFile.delete();
		}
		catch (Exception e)
		{
			if (MarkerVoiceView.debug)
			{
				e.printStackTrace();
			}
		}

		parent.parent.markerStore.deleteVoice(parent.parent.voice.getId());
		parent.parent.voice = null;
		parent.parent.entry.setVoiceData(null);
		parent.parent.updateUi();
	}
}
