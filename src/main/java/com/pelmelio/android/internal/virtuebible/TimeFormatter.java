/*
 * Formats durations and date-times as display strings.
 */
package com.pelmelio.android.internal.virtuebible;

import java.text.DateFormat;
import java.util.Date;

public class TimeFormatter {

    /**
     * Formats a duration in milliseconds, rounded up to whole seconds, as hh:mm:ss,
     * prefixed with the number of days when there is at least one.
     *
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        // Rounding up means 1001 ms shows as 00:00:02. 90061000 ms is 90061 s, which gives
        // 1d01:01:01.
        long seconds = (long) Math.ceil(duration / 1000.0);

        int remainder = (int) (seconds % 60);
        int minutes = (int) ((seconds / 60) % 60);
        int hours = (int) ((seconds / (60 * 60)) % 24);
        int days = (int) (seconds / (24 * 60 * 60));

        String result = null;

        if (days == 0)
            result = String.format("%02d:%02d:%02d", hours, minutes, remainder);
        else
            result = String.format("%dd%02d:%02d:%02d", days, hours, minutes, remainder);

        return result;
    }
    public static String formatDateTime(Date when) {
        // A new default-locale DateFormat, long date with short time, is made on every call, so no
        // instance is shared between calls.
        DateFormat fmt = DateFormat.getDateTimeInstance(
            DateFormat.LONG,
            DateFormat.SHORT);

        return fmt.format(when);
    }

}
