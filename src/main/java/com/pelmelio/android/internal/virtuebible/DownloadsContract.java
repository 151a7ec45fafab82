/*
 * Shared vocabulary between DownloadsProvider, the DownloadManager worker and the screens that
 * watch downloads. The status predicates sort a row's status column into finished, failed or
 * installed ranges.
 */
package com.pelmelio.android.internal.virtuebible;

import android.net.Uri;

/**
 * Contract of the app's own downloads provider: its Uri, column names and status codes. The
 * columns and download codes follow the old platform downloads contract; the install codes are
 * the app's own, the download code plus 1000 (1100 installing, 1200 installed, 1400 install
 * error).
 */
public class DownloadsContract
{
    public static final String AUTHORITY = "com.pelmelio.android.virtuebiblefe.downloads";

    /**
     * All downloads; one row is CONTENT_URI/&lt;id&gt;.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/download");

    /**
     * Column names must match the provider's CREATE TABLE statement exactly.
     */
    public static final String URI = "uri";
    public static final String NOTIFICATION_PACKAGE = "notificationpackage";
    public static final String NOTIFICATION_CLASS = "notificationclass";
    public static final String VISIBILITY = "visibility";
    public static final String HINT = "hint";
    public static final String TITLE = "title";
    public static final String TOTAL_BYTES = "total_bytes";
    public static final String CURRENT_BYTES = "current_bytes";
    public static final String STATUS = "status";
    public static final String DATA = "_data";
    public static final String LAST_MODIFICATION = "lastmod";

    /**
     * Visible while running and after it completes.
     */
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;

    /**
     * Written by the provider on insert, before the worker starts.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_SUCCESS = 200;
    /**
     * Written when the download file can't be opened for writing.
     */
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_INSTALL_RUNNING = 1100;
    public static final int STATUS_INSTALL_SUCCESS = 1200;
    public static final int STATUS_INSTALL_ERROR = 1400;

    private DownloadsContract()
    {
    }

    /**
     * Downloaded (2xx), installed, or failed.
     */
    public static boolean isStatusCompleted(int status)
    {
        // For example, 200 and 1200 are complete, 495 and 1400 are complete as errors, and 190,
        // 192 and 1100 are still in progress.
        return (status >= 200 && status < 300) || isStatusInstallSuccess(status) || isStatusError(status);
    }

    /**
     * A download error (4xx, 5xx) or an install error (14xx, 15xx).
     */
    public static boolean isStatusError(int status)
    {
        // The two ranges are the download errors and the same codes shifted by 1000, so 404 and
        // 1404 both count.
        return (status >= 400 && status < 600) || (status >= 1400 && status < 1600);
    }

    public static boolean isStatusInstallSuccess(int status)
    {
        // Only 12xx counts as installed. A plain 200 means downloaded but not installed.
        return status >= 1200 && status < 1300;
    }
}
