/*
 * Play button handler for the voice note dialog. It takes the note stored in the activity's
 * dialogState and, if the note has voice data with a URI, starts an ACTION_VIEW activity for that
 * URI with request code 3. If the note, its voice data or the URI is missing, nothing happens.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerVoiceData;

class PlayVoiceClickListener implements View.OnClickListener {
	final MarkerNoteListActivity activity;

	PlayVoiceClickListener(MarkerNoteListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		MarkerEntryData data = (MarkerEntryData) activity.dialogState.get("key.dialog.state.selectednote");

		if (data != null) {
			MarkerVoiceData voiceData = data.getVoiceData();

			if (voiceData != null && voiceData.getUri() != null) {
				Uri voiceUri = voiceData.getUri();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(voiceUri);

				activity.startActivityForResult(intent, 3);
			}
		}
	}
}
