package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

/**
 * Copies the selected verses' text to the clipboard and confirms it with a short toast.
 */
public class CopyVerseClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final Activity activity;

  public CopyVerseClickListener(ReadBibleActivity readBibleActivity, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.activity = a;
  }

  public void onClick(View v) {
    ClipboardManager clipboard = (ClipboardManager) readBibleActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    MarkerLocation marker = ReadBibleActivity.buildVerseSelection(readBibleActivity);
    int verseNumber = marker.getLocation();
    // Copies from the selected verse to the end of the selected range.
    String text = ReadBibleActivity.getModel(readBibleActivity).readVerses(marker.getBook(),
      marker.getChapter(), verseNumber, marker.getEndLocation(), true).toString();
    clipboard.setText(text);
    Toast
      .makeText(activity,
        String.format("%s copied to clipboard.", marker.format(ReadBibleActivity.getModel(readBibleActivity))),
        Toast.LENGTH_SHORT).show();
  }

}
