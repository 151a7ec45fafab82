package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

/**
 * Reads the selected verse aloud with text-to-speech, unless the current book lacks listen access.
 */
public class VerseActionClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;

  public VerseActionClickListener(ReadBibleActivity readBibleActivity) {
    this.readBibleActivity = readBibleActivity;
  }

  public void onClick(View v) {
    if (!FeatureAccess.getInstance().canListen(ReadBibleActivity.getCurrentBook(readBibleActivity))) {
      ReadBibleActivity.showBibleDialogFor(readBibleActivity);
    } else {
      VerseMarker marker = ReadBibleActivity.getVerseSelectionData(readBibleActivity);
      ReadBibleActivity.listenTtsFor(readBibleActivity, marker);
    }
  }

}
