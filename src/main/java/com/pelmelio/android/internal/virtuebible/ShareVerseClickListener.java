/*
 * Shares the current verse selection through an intent built by MessagingHelper. When the book is
 * unavailable it shows the Bible dialog instead. Otherwise it builds the subject, body and title,
 * logs a "share.verse" event, and starts the intent, showing an error dialog if no activity can
 * handle it.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.ReadBibleActivity;

public class ShareVerseClickListener implements View.OnClickListener {
  final ReadBibleActivity readBibleActivity;
  final Activity activity;

  public ShareVerseClickListener(ReadBibleActivity readBibleActivity, Activity a) {
    this.readBibleActivity = readBibleActivity;
    this.activity = a;
  }

  @Override
  public void onClick(View v) {
    if (!DownloadDescriber.getInstance().isBookAvailable(ReadBibleActivity.getBook(readBibleActivity))) {
      ReadBibleActivity.showBibleDialog(readBibleActivity);
    } else {
      MarkerLocation marker = ReadBibleActivity.buildVerseSelection(readBibleActivity);
      String messageBody = MessagingHelper.createMessageBody(activity, marker);
      String messageSubject = MessagingHelper.createMessageSubject(activity, marker);
      // The title is the share label followed by the formatted reference in brackets; for example,
      // a label "Share" and reference John 3:16 give "Share [John 3:16]".
      String title = String.format("%s [%s]",
        activity.getText(R.string.verseActions_share),
        marker.format(ReadBibleActivity.getModel(readBibleActivity)));
      Intent i = MessagingHelper.createMessagingIntent(activity, messageSubject, messageBody, title);
      try {
        // The event is logged before startActivity, so it is recorded even when the launch fails.
        FlurryManager.recordEventWithMarker("share.verse", marker, ReadBibleActivity.getModel(readBibleActivity));
        readBibleActivity.startActivity(i);
      } catch (ActivityNotFoundException e) {
        DialogHelper.createResourceMessageDialog(activity, R.string.error,
          R.string.text_activityNotFound).show();
      }
    }
  }

}
