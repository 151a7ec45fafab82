// Stand-in for the outside analytics service client (Flurry), which cannot be had: it only logs
// the calls with android.util.Log and sends nothing.
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryProxy {
    private static final String TAG = "FlurryProxy";

    public static void startSession(Context context, String apiKey) {
        Log.d(TAG, "startSession " + apiKey);
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "logEvent " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "logEvent " + eventId + " " + parameters);
    }

    public static void endSession(Context context) {
        Log.d(TAG, "endSession");
    }
}
