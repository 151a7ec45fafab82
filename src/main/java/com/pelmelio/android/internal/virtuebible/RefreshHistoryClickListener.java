/*
 * Dialog button handler that, for any button pressed, passes its stored page to
 * DownloadHistoryPage.refreshHistory.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.downloader.DownloadHistoryPage;

public class RefreshHistoryClickListener implements DialogInterface.OnClickListener
{

    /**
     * Set once in the constructor and used on every click.
     */
    final DownloadHistoryPage page;

    public RefreshHistoryClickListener(DownloadHistoryPage page)
    {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The button index is ignored.
        DownloadHistoryPage.refreshHistory(page);
    }
}
