/*
 * Any click only takes the reader out of multi-select mode, through
 * ReadBibleActivity.exitMultiSelectMode.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class ShowNextClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;

  public ShowNextClickListener(ReadBibleActivity readBibleActivity) {
    this.readBibleActivity = readBibleActivity;
  }

  public void onClick(View v) {
    ReadBibleActivity.exitMultiSelectMode(readBibleActivity);
  }

}
