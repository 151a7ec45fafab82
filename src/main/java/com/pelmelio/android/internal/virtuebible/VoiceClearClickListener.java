/*
 * Handles the Clear button of MarkerVoiceView by asking for confirmation in a titled dialog; the
 * recording is removed only when the continue button runs VoiceClearConfirmListener.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.R;

class VoiceClearClickListener implements View.OnClickListener
{
	final MarkerVoiceView parent;

	VoiceClearClickListener(final MarkerVoiceView parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(View v)
	{
		// The view's context must be an Activity for the dialog.
		Activity activity = (Activity) parent.getContext();
		DialogHelper.createTitledMessageDialog(activity, activity.getString(R.string.title_clearAudioNotes),
				activity.getString(R.string.text_confirmClearAudioNotes),
				R.string.btnContinue,
				new VoiceClearConfirmListener(this)).show();
	}
}
