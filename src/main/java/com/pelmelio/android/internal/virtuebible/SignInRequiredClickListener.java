/*
 * Opens book selection from the reader on click, but does nothing while marker mode is active, so
 * a click there cannot leave the reader.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class SignInRequiredClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;

  public SignInRequiredClickListener(ReadBibleActivity readBibleActivity) {
    this.readBibleActivity = readBibleActivity;
  }

  public void onClick(View v) {
    if (!readBibleActivity.isMarkerModeActive()) {
      IntentLauncher.openSelectBook(readBibleActivity);
    }
  }

}
