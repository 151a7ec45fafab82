/*
 * Dialog button handler that carries one download id and, when a button is pressed, hands it with
 * its page to DownloadHistoryPage.deleteDownload.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.downloader.DownloadHistoryPage;

public class DeleteDownloadClickListener implements DialogInterface.OnClickListener
{
    final DownloadHistoryPage page;
    /**
     * Row id chosen when the dialog was built, not when it is clicked.
     */
    final long downloadId;

    public DeleteDownloadClickListener(DownloadHistoryPage page, long downloadId)
    {
        this.page = page;
        this.downloadId = downloadId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The button index is ignored, so any button wired to this listener deletes.
        DownloadHistoryPage.deleteDownload(page, downloadId);
    }
}
