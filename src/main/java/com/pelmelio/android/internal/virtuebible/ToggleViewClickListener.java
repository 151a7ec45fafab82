/*
 * Switches the reader between multi-select mode and normal reading each time an item is selected:
 * it exits the mode when it is active and starts it otherwise.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class ToggleViewClickListener implements ItemSelectedListener {
  final ReadBibleActivity readBibleActivity;

  public ToggleViewClickListener(ReadBibleActivity readBibleActivity) {
    this.readBibleActivity = readBibleActivity;
  }

  @Override
  public void onItemSelected(View v) {
    if (ReadBibleActivity.isMultiSelectMode(readBibleActivity)) {
      ReadBibleActivity.exitMultiSelectMode(readBibleActivity);
    } else {
      ReadBibleActivity.startMultiSelectMode(readBibleActivity);
    }
  }

}
