/*
 * Home screen that applies the theme's logo and background and wires six buttons, each wrapped in
 * an AuthGuardClickListener. It shows the getting-started dialog when the startup preferences
 * report a first run or an upgrade. An incoming download-list intent is passed on to the downloads
 * screen. The title bar is refreshed on each resume and exposed through getTitleBar.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.AuthGuardClickListener;
import com.pelmelio.android.internal.virtuebible.ContinueReadingClickListener;
import com.pelmelio.android.internal.virtuebible.DialogHelper;
import com.pelmelio.android.internal.virtuebible.FlurryManager;
import com.pelmelio.android.internal.virtuebible.HomeSettingsClickListener;
import com.pelmelio.android.internal.virtuebible.HomeMarkersClickListener;
import com.pelmelio.android.internal.virtuebible.HomeMemorizerClickListener;
import com.pelmelio.android.internal.virtuebible.HomeHistoryClickListener;
import com.pelmelio.android.internal.virtuebible.HomeLibraryClickListener;
import com.pelmelio.android.internal.virtuebible.IntentLauncher;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.internal.virtuebible.StylePrefs;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.HomeTitleBarWidget;

public class HomeActivity extends Activity {

    private static final boolean debug = AppConfig.isDebug();
    
    private HomeTitleBarWidget titleBar;

    private boolean shouldForwardIntent(Intent intent) {
        if (debug)
            Log.v("HomeActivity", "shouldForwardIntent()");
        boolean handled = false;

        // The action is compared ignoring case; a null action gives false, since equalsIgnoreCase
        // returns false for null.
        boolean isDownloadIntent = "com.pelmelio.android.virtuebiblefe.intent.action.DOWNLOAD_LIST"
                .equalsIgnoreCase(intent.getAction());
        
        if (isDownloadIntent) {
            // The intent's data is passed on with the request.
            IntentLauncher.showDownloads(this, intent.getData());
            handled = true;
        }
        return handled;
    }

    private void handleFirstTime() {
        if (debug)
            Log.v("HomeActivity", "handleFirstTime()");
        if (Preferences.getStartupPrefs().checkUpgradeAndIsFirstTime()) {
            // Dialog id 1 maps to the getting-started dialog in onCreateDialog.
            showDialog(1);
        }
    }

    private void initLookAndFeel() {
        if (debug)
            Log.v("HomeActivity", "initLookAndFeel()");

        StylePrefs colorPrefs = Preferences.getStylePrefs();

        // Logo
        ((ImageView) findViewById(R.id.title_logo)).setImageResource(colorPrefs
                .getTitleLogoDrawable());

        // Background image
        getWindow().setBackgroundDrawableResource(colorPrefs.getBackgroundDrawable());

        // Title bar
        titleBar = (HomeTitleBarWidget) findViewById(R.id.title_container);
        
        initHomeButtons();
    }
    
    private void initHomeButtons() {
        if (debug)
            Log.v("HomeActivity", "initHomeButtons()");
        
        initHomeButton(R.id.home_btn_read, R.string.title_readBible, new ContinueReadingClickListener(this, this));
        initHomeButton(R.id.home_btn_markers, R.string.title_markers, new HomeMarkersClickListener(this, this));
        initHomeButton(R.id.home_btn_history, R.string.title_history, new HomeHistoryClickListener(this, this));
        initHomeButton(R.id.home_btn_library, R.string.title_library, new HomeLibraryClickListener(this, this));
        initHomeButton(R.id.home_btn_memorizer, R.string.title_memorizer, new HomeMemorizerClickListener(this, this));
        initHomeButton(R.id.home_btn_settings, R.string.title_settings, new HomeSettingsClickListener(this, this));
    }

    private void initHomeButton(int homeBtnId, int titleId, View.OnClickListener clickListener) {
        if (debug)
            Log.v("HomeActivity", "initHomeButton()");
        
        View homeButton;
        
        // Set the button view
        homeButton = findViewById(homeBtnId);

        // A button id missing from the layout is skipped rather than failing.
        if (homeButton != null) {
            // Each home action goes through the guard listener, which is given the real listener
            // to wrap.
            homeButton.setOnClickListener(new AuthGuardClickListener(this, clickListener));
        }
    }
    
    // // Android Lifecycle Methods // //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (debug)
            Log.v("HomeActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        // The content view must be set before initLookAndFeel looks up its views.
        setContentView(R.layout.activity_home);
        
        initLookAndFeel();
        
        handleFirstTime();

        // Checked last, so the home screen is fully built even when the downloads screen is
        // opened.
        if (shouldForwardIntent(getIntent())) return;
    }


    /**
     * Show a dialog as specified by the dialogId supplied
     * 
     * @param dialogId
     *            the dialog id to show.
     * @return the Dialog to be displayed.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        AlertDialog dialog = null;

        // Id 1 gives the getting-started dialog and id 2 the about dialog; any other id returns
        // null.
        switch (dialogId) {
        case 1:
            dialog = DialogHelper.createGettingStartedDialog(this);
            break;
        case 2:
            dialog = DialogHelper.createAboutDialog(this);
            break;
        }
        return dialog;
    }
    
    @Override
    protected void onStart() {
        if (debug)
            Log.v("HomeActivity", "onStart()");
        super.onStart();
        // Paired with endSession in onStop, so each visible period gets one session.
        FlurryManager.startSession(this);
    }

    @Override
    protected void onResume() {
        if (debug)
            Log.v("HomeActivity", "onResume()");
        super.onResume();

        // Refreshed on every resume, so it shows current state when the user comes back from
        // another screen.
        titleBar.refresh();
    }
    
    @Override
    protected void onStop() {
        if (debug)
            Log.v("HomeActivity", "onStop()");
        super.onStop();
        FlurryManager.endSession(this);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static HomeTitleBarWidget getTitleBar(HomeActivity homeActivity) {
        return homeActivity.titleBar;
    }

}
