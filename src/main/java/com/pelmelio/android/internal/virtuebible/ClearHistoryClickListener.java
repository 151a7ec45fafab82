/*
 * Dialog button handler that, whichever button is pressed, passes the page it was built with to
 * DownloadHistoryPage.clearHistory.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;

import com.pelmelio.android.virtuebiblefe.downloader.DownloadHistoryPage;

public class ClearHistoryClickListener implements DialogInterface.OnClickListener
{

    /**
     * Page whose history is cleared; set once in the constructor.
     */
    final DownloadHistoryPage page;

    public ClearHistoryClickListener(DownloadHistoryPage page)
    {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The button index is ignored, so every button this listener is attached to has the same
        // effect.
        DownloadHistoryPage.clearHistory(page);
    }

}
