/*
 * Lists bible modules in an expandable list and lets the user install, uninstall, set as default
 * or read them through taps and long-press context menus. Installing checks external storage,
 * rebuilds the module URL as an encoded URI, inserts a row into the downloads provider and opens
 * the downloads view with the returned row URI. A content observer registered in onCreate and
 * removed in onDestroy watches that provider. Public static pass-throughs let outside classes
 * reach private members. dialogState holds the module a dialog refers to and survives
 * configuration changes through onRetainNonConfigurationInstance.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ExpandableListView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.DownloadDescriber;
import com.pelmelio.android.internal.virtuebible.DownloadsContract;
import com.pelmelio.android.internal.virtuebible.DialogHelper;
import com.pelmelio.android.internal.virtuebible.FlurryManager;
import com.pelmelio.android.internal.virtuebible.IntentLauncher;
import com.pelmelio.android.internal.virtuebible.BibleUninstallListener;
import com.pelmelio.android.internal.virtuebible.DownloadObserver;
import com.pelmelio.android.internal.virtuebible.ModuleFiles;
import com.pelmelio.android.internal.virtuebible.ModuleInfo;
import com.pelmelio.android.internal.virtuebible.ModuleType;
import com.pelmelio.android.internal.virtuebible.ModulesAdapter;
import com.pelmelio.android.internal.virtuebible.ModulesManager;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.internal.virtuebible.UrlParts;
import com.pelmelio.android.virtuebiblefe.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.HashMap;

public class ManageBibleActivity extends ExpandableListActivity {
    private static final boolean debugLog = AppConfig.isDebug();
    /**
     * Null until the first showCatalog call; onPrepareOptionsMenu checks for null before using it.
     */
    private ModulesAdapter catalogAdapter;
    private ModuleType catalogType;
    /**
     * Raw map whose only shown key is "key.dialog.state.biblecatalogitem", holding the ModuleInfo
     * that dialogs 1 and 8 describe.
     */
    private HashMap dialogState;
    /**
     * Read from startup prefs in onCreate; showCatalog clears it and writes false back after
     * showing the install hint once.
     */
    private boolean firstRun;
    private DownloadObserver downloadObserver;
    /**
     * Created in the constructor, so it exists before onCreate and is handed out only through
     * getProgressLock.
     */
    private Object progressLock;

    public ManageBibleActivity() {
        progressLock = new Object();
    }

    /**
     * One of several static pass-throughs that expose private fields or methods of a given
     * instance to other classes.
     */
    public static HashMap getDialogState(ManageBibleActivity manageBibleActivity) {
        return manageBibleActivity.dialogState;
    }

    public static void showProgressFor(ManageBibleActivity manageBibleActivity) {
        manageBibleActivity.showProgress();
    }

    /**
     * Maps a context menu item id to its action; ids not listed here do nothing. Setting the
     * default calls showCatalog afterwards so the list is reloaded.
     */
    private void handleMenuAction(int menuItem, ModuleInfo info) {
        switch (menuItem) {
            case R.id.menu_item_install:
                installModule(info);
                break;
            case R.id.menu_item_uninstall:
                confirmUninstall(info);
                break;
            case R.id.menu_item_read:
                readBible(info);
                break;
            case R.id.menu_item_setAsDefault:
                Preferences.getBibleDatabasePrefs().setCurrentDatabase(info.getName());
                showCatalog();
                break;
        }
    }

    private void openDownloads(Uri uri) {
        if (debugLog)
            Log.v("ManageBibleActivity", "viewDownloads()");
        IntentLauncher.showDownloads(this, uri);
    }

    /**
     * In production builds a locked module shows dialog 11 and gets no menu items. Otherwise the
     * items follow the case-insensitive status: "Installing" adds nothing, "Installed" adds
     * set-as-default (or read, when it is already the current module) plus uninstall, and any
     * other status adds install.
     */
    private void buildChildContextMenu(ContextMenu menu, android.widget.ExpandableListView.ExpandableListContextMenuInfo contextMenuInfo) {
        int groupPosition = ExpandableListView.getPackedPositionGroup(contextMenuInfo.packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(contextMenuInfo.packedPosition);
        ModuleInfo item = (ModuleInfo) catalogAdapter.getChild(groupPosition, childPosition);
        if (item != null) {
            if (AppConfig.isProduction() && item.isLocked())
                showDialog(11);
            else {
                String itemStatus = item.getStatus();
                if (!"Installing".equalsIgnoreCase(itemStatus)) {
                    menu.setHeaderTitle(item.getName());
                    if ("Installed".equalsIgnoreCase(itemStatus)) {
                        // Compares by reference, so this only counts as current when
                        // ModulesManager returns the same ModuleInfo instance.
                        if (item != ModulesManager.getInstance().getCurrentBibleModule())
                            menu.add(0, R.id.menu_item_setAsDefault, 0, R.string.menu_item_label_setAsDefault);
                        else
                            menu.add(0, R.id.menu_item_read, 0, R.string.read);
                        menu.add(0, R.id.menu_item_uninstall, 0, R.string.uninstall);
                    } else
                        menu.add(0, R.id.menu_item_install, 0, R.string.install);
                }
            }
        }
    }

    private void confirmUninstall(ModuleInfo info) {
        if (info != null && "Installed".equalsIgnoreCase(info.getStatus())) {
            // The item is stored before showDialog because onCreateDialog and onPrepareDialog read
            // it back from dialogState rather than taking it as a parameter.
            dialogState.put("key.dialog.state.biblecatalogitem", info);
            showDialog(1);
        }
    }

    public static boolean isDebugLogging() {
        return debugLog;
    }

    public static ModuleType getCatalogType(ManageBibleActivity manageBibleActivity) {
        return manageBibleActivity.catalogType;
    }

    /**
     * Creates and attaches the adapter on the first call and only refreshes it on later calls.
     */
    private void showCatalog() {
        if (debugLog)
            Log.v("ManageBibleActivity", "showCatalog()");
        if (catalogAdapter == null) {
            catalogAdapter = new ModulesAdapter(this, catalogType);
            setListAdapter(catalogAdapter);
        } else
            catalogAdapter.refresh();
        ModuleInfo info = ModulesManager.getInstance().getCurrentBibleModule();
        // The install hint appears only when the startup flag is set and no bible is current;
        // persisting false means it is shown at most once.
        if (firstRun && info == null) {
            showDialog(5);
            firstRun = false;
            Preferences.getStartupPrefs().setShowInstallWarning(firstRun);
        }
    }

    /**
     * Modules already installed are ignored; a malformed module URL shows error dialog 7 instead
     * of starting a download.
     */
    private void installModule(ModuleInfo info) {
        if (info != null && !"Installed".equalsIgnoreCase(info.getStatus()))
            try {
                downloadModule(info);
            } catch (MalformedURLException e) {
                if (debugLog)
                    e.printStackTrace();
                showDialog(7);
            }
    }

    private void setupListView() {
        if (debugLog)
            Log.v("ManageBibleActivity", "setupListView()");
        ExpandableListView listView = getExpandableListView();
        listView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_light_noise));
        // Removing the divider and making the cache color hint transparent lets the noise
        // background show while scrolling, instead of a solid cache fill.
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Registering is needed both for long-press menus and for the openContextMenu call in
        // onChildClick.
        registerForContextMenu(listView);
    }

    private void downloadModule(ModuleInfo info) throws MalformedURLException {
        String u = ModuleFiles.urlOf(info);
        File f = ModuleFiles.sourceFile(info);
        // Any earlier copy of the module's source file is deleted before a new download is queued.
        if (f.exists())
            f.delete();
        String fileName = URLUtil.guessFileName(u, null, null);
        String sdcardStatus = Environment.getExternalStorageState();
        // "shared" storage gets the busy message; any other state that is not "mounted" gets the
        // no-card message, which includes the guessed file name. Either way no download is queued.
        if (!sdcardStatus.equals("mounted")) {
            String msg;
            int titleId;
            if (sdcardStatus.equals("shared")) {
                msg = getString(R.string.download_sdcard_busy_dlg_msg);
                titleId = R.string.download_sdcard_busy_dlg_title;
            } else {
                msg = getString(R.string.download_no_sdcard_dlg_msg, new Object[]{
                        fileName
                });
                titleId = R.string.download_no_sdcard_dlg_title;
            }
            (new AlertDialog.Builder(this)).setTitle(titleId).setIcon(android.R.drawable.ic_dialog_alert).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
            return;
        }
        URI uri;
        try {
            // Split off fragment and query so the URI constructor re-encodes each part
            String decoded = new String(URLUtil.decode(u.getBytes()));
            UrlParts urlparts = new UrlParts(decoded);
            String p = urlparts.path;
            String a = null;
            String q = null;
            // The fragment is cut off first because it follows the query. For example,
            // "/m/kjv.zip?v=2#x" gives a = "x", then q = "v=2" and p = "/m/kjv.zip".
            if (p.length() > 0) {
                int i = p.lastIndexOf('#');
                if (i != -1) {
                    a = p.substring(i + 1);
                    p = p.substring(0, i);
                }
                int j = p.lastIndexOf('?');
                if (j != -1) {
                    q = p.substring(j + 1);

                    p = p.substring(0, j);
                }
            }
            uri = new URI(urlparts.scheme, urlparts.userInfo, urlparts.host, urlparts.port, p, q, a);
        } catch (Exception e) {
            // Any parse failure is only logged and the method returns; no dialog is shown to the
            // user.
            Log.e("ManageBibleActivity", (new StringBuilder()).append("Could not parse url for download: ").append(u).toString(), e);
            return;
        }
        // Each key is a downloads provider column; the notification package and class columns name
        // this app and HomeActivity.
        ContentValues values = new ContentValues();
        values.put("uri", uri.toString());
        values.put("notificationpackage", getPackageName());
        values.put("notificationclass", HomeActivity.class.getCanonicalName());
        values.put("visibility", Integer.valueOf(DownloadsContract.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
        values.put("mimetype", "application/vnd.virtuebible.module");
        values.put("hint", fileName);
        values.put("description", DownloadDescriber.getInstance().getDescription(this));
        values.put("title", info.getName());
        long contentLength = -1L;
        if (contentLength > 0L)
            values.put("total_bytes", Long.valueOf(contentLength));
        // The URI of the inserted row is passed on, so the downloads screen opens with that
        // download's row.
        openDownloads(getContentResolver().insert(DownloadsContract.CONTENT_URI, values));
    }

    private void showProgress() {
        setProgressBarIndeterminateVisibility(true);
    }

    private void readBible(ModuleInfo info) {
        // Makes the chosen module the default if it isn't already current, then opens it for
        // reading and leaves this screen.
        if (info != ModulesManager.getInstance().getCurrentBibleModule())
            Preferences.getBibleDatabasePrefs().setCurrentDatabase(info.getName());
        IntentLauncher.openSelectBook(this);
        finish();
    }

    public static void showCatalogFor(ManageBibleActivity manageBibleActivity) {
        manageBibleActivity.showCatalog();
    }

    private void hideProgress() {
        setProgressBarIndeterminateVisibility(false);
        try {
            // dismissDialog throws IllegalArgumentException for a dialog that was never shown, so
            // hideProgress can be called whether or not dialog 9 exists.
            dismissDialog(9);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void hideProgressFor(ManageBibleActivity manageBibleActivity) {
        manageBibleActivity.hideProgress();
    }

    public static Object getProgressLock(ManageBibleActivity manageBibleActivity) {
        return manageBibleActivity.progressLock;
    }

    /**
     * Marks each module whose key matches the title of a pending or running download as
     * "Installing" and notifies the adapter once if any row matched. If the query returns no rows,
     * or a null cursor, it reloads the list through showCatalog instead. The cursor is closed in
     * finally on every path.
     */
    private void updateFromProvider() {
        if (debugLog)
            Log.v("ManageBibleActivity", "updateFromProvider()");
        // Downloads that are still pending or running
        Cursor c = getContentResolver().query(DownloadsContract.CONTENT_URI, new String[]{
                "_id", "title", "status"
        }, "(status >= '100' AND status <= '199') OR (status >= '1100' AND status < '1199') ", null, null);
        try {
            if (c != null && c.moveToFirst()) {
                boolean installUpdated = false;
                do {
                    String title = c.getString(1);
                    // The download title is used as the module key, which matches the "title"
                    // value downloadModule stores from info.getName().
                    ModuleInfo info = ModulesManager.getInstance().getModuleInfoByKey(title, catalogType);
                    if (info != null) {
                        info.setStatus("Installing");
                        installUpdated = true;
                    }
                } while (c.moveToNext());
                if (installUpdated)
                    catalogAdapter.notifyDataSetChanged();
            } else {
                showCatalog();
            }
        } finally {
            if (c != null)
                c.close();
        }
    }

    public static void updateFromProviderFor(ManageBibleActivity manageBibleActivity) {
        manageBibleActivity.updateFromProvider();
    }

    /**
     * Items with status "Installing" ignore taps. A locked item in production shows dialog 11, an
     * installed item opens for reading, and any other item opens the same context menu a long
     * press would. Returning true consumes the click.
     */
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        ModuleInfo item = (ModuleInfo) catalogAdapter.getChild(groupPosition, childPosition);
        // Uses the exact, case-sensitive "Installing", while the context menu compares
        // case-insensitively.
        if (!"Installing".equals(item.getStatus()))
            if (item.isLocked() && AppConfig.isProduction())
                showDialog(11);
            else if (item.isInstalled())
                readBible(item);
            else
                openContextMenu(view);
        return true;
    }

    /**
     * Only child rows lead to an action; group rows fall through. The method returns true either
     * way.
     */
    public boolean onContextItemSelected(MenuItem menuItem) {
        android.widget.ExpandableListView.ExpandableListContextMenuInfo m = (android.widget.ExpandableListView.ExpandableListContextMenuInfo) menuItem.getMenuInfo();
        int packedPositionType = ExpandableListView.getPackedPositionType(m.packedPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(m.packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(m.packedPosition);
        switch (packedPositionType) {
            case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
                ModuleInfo item = (ModuleInfo) catalogAdapter.getChild(groupPosition, childPosition);
                handleMenuAction(menuItem.getItemId(), item);
                break;
        }
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (debugLog)
            Log.v("ManageBibleActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        // firstRun must be read before showCatalog at the end of onCreate, which consults it.
        firstRun = Preferences.getStartupPrefs().isShowInstallWarning();
        catalogType = ModuleType.BIBLE;
        // After a configuration change this restores the map that onRetainNonConfigurationInstance
        // returned, so a pending dialog still finds its item.
        dialogState = (HashMap) getLastNonConfigurationInstance();
        if (dialogState == null)
            dialogState = new HashMap();
        downloadObserver = new DownloadObserver(this);
        // Passing true also reports changes to individual download rows under CONTENT_URI, not
        // just to the base URI.
        getContentResolver().registerContentObserver(DownloadsContract.CONTENT_URI, true, downloadObserver);
        // The list view is set up before showCatalog attaches the adapter to it.
        setupListView();
        showCatalog();
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (debugLog)
            Log.v("ManageBibleActivity", "onCreateContextMenu()");
        android.widget.ExpandableListView.ExpandableListContextMenuInfo m = (android.widget.ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        int packedPositionType = ExpandableListView.getPackedPositionType(m.packedPosition);
        // Group headers get no context menu; only module rows do.
        switch (packedPositionType) {
            case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
                buildChildContextMenu(menu, m);
                break;
        }
    }

    /**
     * Dialog 1 needs confirmUninstall to have stored the item beforehand. Dialog 8 is created with
     * an empty message that onPrepareDialog fills in. An unknown id returns null.
     */
    public Dialog onCreateDialog(int id) {
        ModuleInfo item = (ModuleInfo) dialogState.get("key.dialog.state.biblecatalogitem");
        AlertDialog dialog = null;
        switch (id) {
            case 1:
                dialog = DialogHelper.createContinueDialog(this, String.format(getString(R.string.format_titleConfirmUninstall), new Object[]{
                        item.getName()
                }), R.string.text_confirmUninstall, new BibleUninstallListener(this));
                break;
            case 2:
                dialog = DialogHelper.createResourceMessageDialog(this, R.string.error, R.string.format_bibleDeleteFailed);
                break;
            case 5:
                dialog = DialogHelper.createResourceDialog(this, R.string.title_installBible, R.string.text_installBibleInfo);
                break;
            case 6:
                dialog = DialogHelper.createResourceMessageDialog(this, R.string.error, R.string.text_errorProcessingCatalog);
                break;
            case 7:
                dialog = DialogHelper.createResourceMessageDialog(this, R.string.error, R.string.text_errorDownloadOrInstallBible);
                break;
            case 8:
                dialog = DialogHelper.createInfoDialog(this, R.string.title_installCompleted, "");
                break;
            case 9:
                dialog = DialogHelper.createProgressDialog(this, 0, R.string.text_waitWhileLoading, true, true);
                break;
            case 10:
                dialog = DialogHelper.createResourceMessageDialog(this, R.string.title_noConnection, R.string.text_errorServerConnect);
                break;
            case 11:
                dialog = DialogHelper.createFeatureSeDialog(this);
                break;
        }
        return dialog;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_managebibles, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        if (debugLog)
            Log.v("ManageBibleActivity", "onDestroy()");
        // Pairs with the registration in onCreate so the observer does not outlive the activity.
        getContentResolver().unregisterContentObserver(downloadObserver);
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (debugLog)
            Log.v("ManageBibleActivity", "onOptionsItemSelected()");
        switch (item.getItemId()) {
            case R.id.menu_item_refreshCatalog:
                showCatalog();
                break;
            case R.id.menu_item_sort:
                // Toggles the mode: 0 becomes 1, and any nonzero mode becomes 0.
                int sortMode = catalogAdapter.getSortMode() != 0 ? 0 : 1;
                catalogAdapter.setSortMode(sortMode);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * showDialog reuses a dialog once it has been created, so the title and message are reset here
     * from the currently stored item each time the dialog is shown.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        ModuleInfo item = (ModuleInfo) dialogState.get("key.dialog.state.biblecatalogitem");
        switch (id) {
            case 1:
                dialog.setTitle(String.format(getString(R.string.format_titleConfirmUninstall), new Object[]{
                        item.getName()
                }));
                break;
            case 8:
                String message = String.format(getString(R.string.format_bibleInstalled), new Object[]{
                        item.getName()
                });
                ((AlertDialog) dialog).setMessage(message);
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * The install, uninstall, read and set-as-default items are always hidden in the options menu.
     * Sort appears only once the adapter exists, labelled "by status" for mode 1 and "by name" for
     * any other mode.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem install = menu.findItem(R.id.menu_item_install);
        MenuItem uninstall = menu.findItem(R.id.menu_item_uninstall);
        MenuItem read = menu.findItem(R.id.menu_item_read);
        MenuItem setDefault = menu.findItem(R.id.menu_item_setAsDefault);
        MenuItem sort = menu.findItem(R.id.menu_item_sort);
        install.setVisible(false);
        uninstall.setVisible(false);
        read.setVisible(false);
        setDefault.setVisible(false);
        sort.setVisible(false);
        if (catalogAdapter != null) {
            int labelId;
            switch (catalogAdapter.getSortMode()) {
                case 1:
                    labelId = R.string.menu_item_label_sortByStatus;
                    break;
                default:
                    labelId = R.string.menu_item_label_sortByName;
                    break;
            }
            sort.setTitle(labelId);
            sort.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public Object onRetainNonConfigurationInstance() {
        // Handed back through getLastNonConfigurationInstance in the next onCreate.
        return dialogState;
    }

    protected void onStart() {
        if (debugLog)
            Log.v("ManageBibleActivity", "onStart()");
        super.onStart();
        // The session is started in onStart and ended in onStop, so each visible period gets one
        // paired start and end.
        FlurryManager.startSession(this);
    }

    protected void onStop() {
        if (debugLog)
            Log.v("ManageBibleActivity", "onStop()");
        super.onStop();
        FlurryManager.endSession(this);
    }
}
