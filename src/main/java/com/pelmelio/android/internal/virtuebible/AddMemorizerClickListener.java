package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

/**
 * Adds the selected verse to the memorizer database when the current book allows it.
 */
public class AddMemorizerClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final Activity activity;

  public AddMemorizerClickListener(ReadBibleActivity readBibleActivity, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.activity = a;
  }

  public void onClick(View v) {
    if (!FeatureAccess.getInstance().canMemorize(ReadBibleActivity.getCurrentBook(readBibleActivity))) {
      ReadBibleActivity.showBibleDialogFor(readBibleActivity);
    } else {
      int messageId;
      VerseMarker marker = ReadBibleActivity.getVerseSelectionData(readBibleActivity);
      // The event is logged before the insert, so failed adds are logged as well.
      EventTracker.recordEventWithMarker2("memorizer.add", marker, ReadBibleActivity.getBibleData(readBibleActivity));
      MemorizerDatabase mdb = new MemorizerDatabase(activity);
      long id = mdb.getOrInsertScripture(marker);
      // A negative id shows the failure message; zero or above counts as added.
      if (id >= 0) {
        messageId = R.string.format_memorizerAdded;
      } else {
        messageId = R.string.format_memorizerAddFailed;
      }
      Toast.makeText(activity,
        readBibleActivity.getString(messageId, marker.format(ReadBibleActivity.getBibleData(readBibleActivity))),
        Toast.LENGTH_SHORT).show();
      // The database is closed only after the toast has been shown.
      mdb.close3();
    }
  }
}
