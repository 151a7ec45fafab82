/*
 * When its dialog is dismissed, removes dialog id 3 from the activity, so the next showDialog(3)
 * builds a new dialog through onCreateDialog instead of reusing the old one.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class RemoveDialogDismissListener implements DialogInterface.OnDismissListener {
  final ReadBibleActivity readBibleActivity;

  public RemoveDialogDismissListener(ReadBibleActivity readBibleActivity) {
    this.readBibleActivity = readBibleActivity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // version selection dialog
    readBibleActivity.removeDialog(3);
  }
}
