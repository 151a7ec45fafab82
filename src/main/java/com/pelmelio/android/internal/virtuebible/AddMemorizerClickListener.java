/*
 * Adds the reader's current verse selection to the memorizer list when clicked. If
 * DownloadDescriber reports the current book unavailable, it only shows the Bible dialog.
 * Otherwise it logs a "memorizer.add" event, stores the selection through a new MemorizerDatabase,
 * shows a short toast with the formatted reference, and closes the database.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class AddMemorizerClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final Activity activity;

  public AddMemorizerClickListener(ReadBibleActivity readBibleActivity, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.activity = a;
  }

  public void onClick(View v) {
    if (!DownloadDescriber.getInstance().isBookAvailable(ReadBibleActivity.getBook(readBibleActivity))) {
      ReadBibleActivity.showBibleDialog(readBibleActivity);
    } else {
      int messageId;
      MarkerLocation marker = ReadBibleActivity.buildVerseSelection(readBibleActivity);
      FlurryManager.recordEventWithMarker("memorizer.add", marker, ReadBibleActivity.getModel(readBibleActivity));
      MemorizerDatabase mdb = new MemorizerDatabase(activity);
      long id = mdb.getOrInsertScripture(marker);
      // A negative id from getOrInsertScripture is taken as failure, and any id of zero or more
      // counts as added.
      if (id >= 0) {
        messageId = R.string.format_memorizerAdded;
      } else {
        messageId = R.string.format_memorizerAddFailed;
      }
      Toast.makeText(activity,
        readBibleActivity.getString(messageId, marker.format(ReadBibleActivity.getModel(readBibleActivity))),
        Toast.LENGTH_SHORT).show();
      mdb.close();
    }
  }
}
