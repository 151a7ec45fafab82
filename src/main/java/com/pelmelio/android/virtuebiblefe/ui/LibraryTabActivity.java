/*
 * Builds a two-tab library screen under a standard title bar: one tab hosts the bible management
 * activity and the other hosts the download history page. The incoming intent's data URI is
 * forwarded to the downloads tab, and the intent's action decides which tab is shown first. The
 * title bar is refreshed each time the activity resumes.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TabHost;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.downloader.DownloadHistoryPage;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;

public class LibraryTabActivity extends TabActivity {
    private static final boolean debugLog = AppConfig.isDebug();
    private StandardTitleBarWidget titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (debugLog)
            Log.v("LibraryTabActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the platform
        // throws, so this line has to stay between super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_librarytab);
        // Kept in a field because onResume refreshes it on every return to this screen; onCreate
        // always runs first, so the field is set by then.
        titleBar = (StandardTitleBarWidget) findViewById(R.id.title_container);
        titleBar.setTitle(R.string.title_library);
        TabHost tabHost = getTabHost();
        // CLEAR_TOP is set on the embedded bibles intent; the downloads intent below carries the
        // caller's data URI instead.
        tabHost.addTab(tabHost.newTabSpec("bibles")
                .setIndicator(getString(R.string.bibles),
                        getResources().getDrawable(R.drawable.bible_tab_indicator))
                .setContent(new Intent(this, ManageBibleActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        String action = getIntent().getAction();
        Uri uri = getIntent().getData();
        Intent downloads = new Intent(this, DownloadHistoryPage.class);
        // The URI comes from whoever launched this activity and is null when the launching intent
        // had no data.
        downloads.setData(uri);
        tabHost.addTab(tabHost.newTabSpec("downloads")
                .setIndicator(getString(R.string.download),
                        getResources().getDrawable(R.drawable.download_tab_indicator))
                .setContent(downloads));
        // A DOWNLOAD_COMPLETED action, for example, selects the downloads tab; a null or unmatched
        // action leaves the tab TabHost chose while the tabs were being added.
        if ("com.pelmelio.android.virtuebiblefe.MANAGE_BIBLES".equals(action)) {
            tabHost.setCurrentTabByTag("bibles");
        } else if ("com.pelmelio.android.virtuebiblefe.SHOW_DOWNLOADS".equals(action)
                || "com.pelmelio.android.virtuebiblefe.intent.action.DOWNLOAD_COMPLETED".equals(action)
                || "com.pelmelio.android.virtuebiblefe.intent.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action)) {
            tabHost.setCurrentTabByTag("downloads");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleBar.refresh();
    }
}
