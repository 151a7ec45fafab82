/*
 * Opens the chapter picker for the reader's current book on click; while marker mode is active,
 * the click is ignored.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class SignInWithBookClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;

  public SignInWithBookClickListener(ReadBibleActivity readBibleActivity) {
    this.readBibleActivity = readBibleActivity;
  }

  public void onClick(View v) {
    if (!readBibleActivity.isMarkerModeActive()) {
      IntentLauncher.openChapterPicker(readBibleActivity, ReadBibleActivity.getBook(readBibleActivity));
    }
  }

}
