/*
 * Opens a BibleReader for the activity. If construction throws, it opens the Bible manager screen,
 * finishes the activity and returns null, so callers must handle null.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;

public final class ReaderFactory {
    private static final boolean debugLog = AppConfig.isDebug();

    public static BibleReader createReader(Activity activity) {
        BibleReader reader = null;
        try {
            return new BibleReader(activity);
        } catch (Exception e) {
            if (debugLog) {
                e.printStackTrace();
            }
            if (null != null) {
                reader.close();
            }
            IntentLauncher.openBibleManager(activity);
            activity.finish();
            return reader;
        }
    }
}
