/*
 * Lists marker categories, lets the user edit or delete one from a long-press menu, and add one
 * from the options menu. deleteCategory and onActivityResult both end in adapter.reloadCategories,
 * so the list is rebuilt after each change. The selected row is kept in the static
 * selectedPosition, which every instance shares. selectItem and resetItem switch a row between
 * multi-line text and single-line ellipsized text. Static wrappers expose the private methods to
 * the adapter and listeners, which are all handed this activity. The data source is opened in
 * onCreate and closed in onDestroy.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.CategoryDeleteConfirmListener;
import com.pelmelio.android.internal.virtuebible.CategoryItemClickListener;
import com.pelmelio.android.internal.virtuebible.CategoryListAdapter;
import com.pelmelio.android.internal.virtuebible.CategorySelectionListener;
import com.pelmelio.android.internal.virtuebible.DebugLog;
import com.pelmelio.android.internal.virtuebible.DialogHelper;
import com.pelmelio.android.internal.virtuebible.IntentLauncher;
import com.pelmelio.android.internal.virtuebible.MarkerCategoryCursor;
import com.pelmelio.android.internal.virtuebible.MarkerNoteListItemView;
import com.pelmelio.android.internal.virtuebible.MarkerNotesManager;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the list of marker categories for the user to choose from and allows the user to add a
 * new category.
 */
public class CategoryListActivity extends ListActivity {

    private static final boolean debug = AppConfig.isDebug();
    
    /**
     * Starts at -1 before any selection; selectItem treats a negative offset as nothing to reset.
     */
    private static int selectedPosition = -1;
    
    private CategoryListAdapter adapter;
    private MarkerNotesManager dataSource;
    
    private void setupListView() {
        if (debug)
            Log.v("MarkerCategoryListActivity", "setupListView()");

        ListView listView = getListView();

        Resources res = getResources();
        listView.setBackgroundDrawable(res.getDrawable(R.drawable.bg_light_noise));
        listView.setDivider(res.getDrawable(android.R.drawable.divider_horizontal_bright));
        listView.setCacheColorHint(Color.TRANSPARENT);

        // Category selection
        listView.setOnItemSelectedListener(new CategorySelectionListener(this));

        // Category click
        listView.setOnItemClickListener(new CategoryItemClickListener(this));

        // With state saving off, the ListView does not restore its own view state when the
        // activity is recreated.
        listView.setSaveEnabled(false);

        // Make the category list a long press menu.
        registerForContextMenu(listView);
    }

    /**
     * Loads the categories from the data source.
     * 
     * @return the sorted list of categories, or null if there are none.
     */
    private List loadCategories() {
        if (debug)
            Log.v("MarkerCategoryListActivity", "getCategoryData()");
        List<MarkerCategoryData> categories = null;

        MarkerCategoryCursor cursor = null;

        try {
            categories = new ArrayList<MarkerCategoryData>();
            cursor = dataSource.getAllCategories();
            // A null or empty cursor gives null rather than an empty list, so callers must handle
            // null. The finally block still closes a non-null cursor on this early return.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // A do-while loop is used because moveToFirst has already placed the cursor on the
            // first row.
            do {
                // Get the field values
                long categoryId = cursor.getId();
                String title = cursor.getTitle();
                String description = cursor.getDescription();
                boolean highlighted = cursor.isHighlighted();
                int highlightColorCode = cursor.getHighlightColor();

                // Create a new Category object and set its props to the
                // values
                categories.add(new MarkerCategoryData(categoryId, title, description, highlighted,
                        highlightColorCode));
            } while (cursor.moveToNext());

        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Now sort the categories.
        Collections.sort(categories);
        // The list is sorted by MarkerCategoryData's own compareTo ordering.
        return categories;
    }

    public static int getSelectedPosition() {
        return selectedPosition;
    }
    
    /**
     * Returns the value it stores, so a call can also serve as an expression.
     */
    public static int setSelectedPosition(int selectedPosition) {
        CategoryListActivity.selectedPosition = selectedPosition;
        return selectedPosition;
    }
    
    public static List getCategories(CategoryListActivity categoryListActivity) {
        return categoryListActivity.loadCategories();
    }

    public static void deleteCategory(CategoryListActivity categoryListActivity, long categoryId) {
        categoryListActivity.deleteCategory(categoryId);
    }
    private void deleteCategory(long categoryId) {
        if (debug)
            DebugLog.logCall("MarkerCategoryListActivity", "deleteCategory", "categoryId", categoryId);
        dataSource.deleteCategory(categoryId);
        // The reload removes the deleted row from the list on screen.
        adapter.reloadCategories();
    }

    public static void selectItem(CategoryListActivity categoryListActivity, AdapterView view, MarkerNoteListItemView selectedView,
            int selectedPosition) {
        categoryListActivity.selectItem(view, selectedView, selectedPosition);
    }
    private void selectItem(AdapterView view, MarkerNoteListItemView selectedView,
            int selectedPosition) {
        // Reset the previous selection, if any.
        int pos = CategoryListActivity.selectedPosition - view.getFirstVisiblePosition();
        if (pos >= 0)
            resetItem((MarkerNoteListItemView) view.getChildAt(pos));

        // Highlight the selected item.
        TextView tv = selectedView.getText2();
        // The description is opened to several lines with no ellipsis; resetItem puts back
        // single-line mode and ellipsizing at the end.
        tv.setSingleLine(false);
        tv.setEllipsize(null);
        selectedView.setColorBoxHighlight(true, 0);

        // The new position is stored only after the reset, because the reset reads the previous
        // value.
        CategoryListActivity.selectedPosition = selectedPosition;
    }

    public static void resetItem(CategoryListActivity categoryListActivity, MarkerNoteListItemView oldSelectedView) {
        categoryListActivity.resetItem(oldSelectedView);
    }
    private void resetItem(MarkerNoteListItemView oldSelectedView) {
        if (oldSelectedView != null) {
            // Also reset the text view (to it's ellipsizing mode)
            TextView tv = oldSelectedView.getText2();
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            oldSelectedView.setColorBoxHighlight(false, 0);
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (debug)
            Log.v("MarkerCategoryListActivity", "onActivityResult()");
        // Any result other than RESULT_OK leaves the list as it is; the request code is not
        // checked.
        if (resultCode == RESULT_OK) {
            adapter.reloadCategories();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (debug)
            Log.v("MarkerCategoryListActivity", "onContextItemSelected()");
        super.onContextItemSelected(item);

        boolean handled = false;

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position is the adapter position of the long-pressed row; a null item ends the
        // method with false.
        MarkerCategoryData category = (MarkerCategoryData) adapter.getItem(info.position);
        if (category == null)
            return false;

        switch (item.getItemId()) {
        // Ids 1 and 2 match the entries added in onCreateContextMenu; edit starts with request
        // code 1.
        case 1:
            IntentLauncher.startEditMarkerCategory(this, category.id, 1);
            break;
        case 2:
            String title = String.format(getString(R.string.format_deleteMarkerNote), category.title);
            DialogHelper
                    .createContinueDialog(this, title, R.string.text_deleteSelectedCategory,
                            new CategoryDeleteConfirmListener(this, category)).show();
            break;
        }
        // True is returned for any item id once a category was found.
        handled = true;

        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (debug)
            Log.v("MarkerCategoryListActivity", "onCreate()");
        super.onCreate(savedInstanceState);

        // Created before the adapter and list setup; loadCategories and deleteCategory both use
        // it.
        dataSource = new MarkerNotesManager(this);

        adapter = new CategoryListAdapter(this, this);
        setListAdapter(adapter);

        setupListView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (debug)
            Log.v("MarkerCategoryListActivity", "onCreateContextMenu()");
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        MarkerCategoryData category = (MarkerCategoryData) adapter.getItem(info.position);
        if (category == null)
            return;

        menu.setHeaderIcon(android.R.drawable.ic_menu_sort_by_size);
        menu.setHeaderTitle(category.title);

        menu.add(0, 1, 0, R.string.edit);
        // The category with id 0 cannot be deleted.
        if (category.id != 0)
            menu.add(0, 2, 1, R.string.delete);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (debug)
            Log.v("MarkerCategoryListActivity", "onCreateOptionsMenu()");
        
        MenuItem item;
        
        // Item id 1 is handled in onOptionsItemSelected, which opens the add-category screen with
        // request code 2; a RESULT_OK result then reloads the list.
        item = menu.add(
                0, // groupId
                1, // itemId
                Menu.NONE, // order
                R.string.text_new // title
                );
        item.setIcon(android.R.drawable.ic_menu_add);        

        return true;
    }

    @Override
    protected void onDestroy() {
        if (debug)
            Log.v("MarkerCategoryListActivity", "onDestroy()");
        super.onDestroy();

        // Nulling the field after close means a second pass does not close it again.
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (debug)
            Log.v("MarkerCategoryListActivity", "onOptionsItemSelected()");
        switch (item.getItemId()) {
        case 1:
            IntentLauncher.startAddMarkerCategory(this, 2);
            break;
        // The sort entry only logs; the list order still comes from loadCategories.
        case R.id.menu_item_sort:
            if (debug)
                Log.v("MarkerCategoryListActivity", "sort()");
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
