/*
 * Shows a BibleReader's books in two views, a grid and a list, held in a ViewSwitcher whose
 * displayed child index is viewMode (0 grid, 1 list). Both views wrap the same books list through
 * separate BookListAdapter instances, so sortBooks sorts that list in place and notifies both.
 * Sort flag and view mode come from saved instance state when present, otherwise from
 * Preferences.getOptionPrefs, and are saved again in onSaveInstanceState. onResume reapplies the
 * sort and shows the child for viewMode. The options menu toggles both settings, and tapping any
 * item opens the chapter picker for that book's order.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleBook;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.BookListAdapter;
import com.pelmelio.android.internal.virtuebible.Rotate3dAnimation;
import com.pelmelio.android.internal.virtuebible.FlipAnimationListener;
import com.pelmelio.android.internal.virtuebible.IntentLauncher;
import com.pelmelio.android.internal.virtuebible.OptionPrefs;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;

import java.util.Collections;
import java.util.List;

public class SelectBookActivity
    extends Activity
    implements OnItemClickListener
{
    private static final boolean debug = AppConfig.isDebug();

    /**
     * These values double as ViewSwitcher child indices in onResume, so the layout must hold the
     * grid first and the list second.
     */
    private static final int GRID_VIEW_MODE = 0;
    private static final int LIST_VIEW_MODE = 1;

    /**
     * Bundle keys used to carry the sort flag and view mode across recreation.
     */
    private static final String KEY_SORTPREF = "key.sort";
    private static final String KEY_VIEWPREF = "key.view.mode";

    private BibleReader manager;

    private StandardTitleBarWidget titleBar;
    private ViewSwitcher viewSwitcher;

    private GridView gridView;

    private ListView listView;

    /**
     * The list returned by manager.getBooks(); the same instance backs both adapters, so sorting
     * it reorders both views.
     */
    private List books;

    private int viewMode;

    /**
     * Static, so it is shared by every instance of this activity in the process and is overwritten
     * in each onCreate.
     */
    private static boolean sortEnabled;

    public static ViewSwitcher getViewSwitcherFor(SelectBookActivity activity)
    {
        return activity.viewSwitcher;
    }

    private void sortBooks()
    {
        // When enabled, the list is sorted by BibleBook's natural ordering; otherwise by
        // BibleBook.comparator().
        if (sortEnabled)
        {
            Collections.sort(books);
        }
        else
        {
            Collections.sort(books, BibleBook.comparator());
        }

        // Both adapters are notified because they wrap the same list; notifying only one would
        // leave the other view showing the old order.
        BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
        adapter.notifyDataSetChanged();

        adapter = (BaseAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rotates the whole switcher about its centre from fromDegree to toDegree over 500 ms with an
     * accelerating curve. setFillAfter keeps the end pose, and FlipAnimationListener receives the
     * animation callbacks. The menu calls it with 0 to 90, which turns the switcher edge-on.
     */
    private void animateFlip(final float fromDegree, final float toDegree)
    {
        // Find the center of the container
        final float centerX = viewSwitcher.getWidth() / 2.0f;
        // For a 480 by 800 switcher the pivot is (240.0, 400.0); the sizes are only non-zero once
        // the view has been laid out.
        final float centerY = viewSwitcher.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        final Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegree, toDegree, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new FlipAnimationListener(this, null));

        viewSwitcher.startAnimation(rotation);
    }

    public static int getViewModeFor(SelectBookActivity activity)
    {
        return activity.viewMode;
    }

    public static ListView getListViewFor(SelectBookActivity activity)
    {
        return activity.listView;
    }

    public static GridView getGridViewFor(SelectBookActivity activity)
    {
        return activity.gridView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (debug)
        {
            Log.v("SelectBibleBook", "onCreate()");
        }

        super.onCreate(savedInstanceState);

        manager = ReaderFactory.createReader(this);
        // With no reader the activity finishes at once, and the return skips the rest of onCreate,
        // which needs the reader and the views.
        if (manager == null)
        {
            finish();
            return;
        }

        setContentView(R.layout.activity_selectbook);

        titleBar = (StandardTitleBarWidget) findViewById(R.id.title_container);

        titleBar.setTitle(R.string.title_selectBook);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        // Keeps the children's drawing caches for animations, which the flip relies on.
        viewSwitcher.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        gridView = (GridView) findViewById(R.id.gridView);
        listView = (ListView) findViewById(R.id.listView);

        books = manager.getBooks();

        // The last argument is 0 here and 1 for the list adapter, the same numbers as
        // GRID_VIEW_MODE and LIST_VIEW_MODE.
        gridView.setAdapter(new BookListAdapter(this, this, books, 0));
        gridView.setOnItemClickListener(this);

        listView.setAdapter(new BookListAdapter(this, this, books, 1));
        listView.setOnItemClickListener(this);

        // Saved state wins over stored options, so a menu toggle survives recreation even though
        // this class does not write it to Preferences.
        if (savedInstanceState != null)
        {
            sortEnabled = savedInstanceState.getBoolean(SelectBookActivity.KEY_SORTPREF);
            viewMode = savedInstanceState.getInt(SelectBookActivity.KEY_VIEWPREF);
        }
        else
        {
            OptionPrefs options = Preferences.getOptionPrefs();
            sortEnabled = options.isSortEnabled();
            viewMode = options.getViewPreference();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selectbook, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy()
    {
        if (debug)
        {
            Log.v("SelectBibleBook", "onDestroy()");
        }

        super.onDestroy();

        if (manager != null)
        {
            manager.close();
            manager = null;
        }

        // The grid and list are still null when onCreate returned early for lack of a reader, so
        // these checks skip recycling then.
        if (gridView != null)
        {
            ((BookListAdapter) gridView.getAdapter()).recycleDrawables();
        }

        if (listView != null)
        {
            ((BookListAdapter) listView.getAdapter()).recycleDrawables();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (debug)
        {
            Log.v("SelectBibleBook", "onItemClick()");
        }

        Adapter adapter = parent.getAdapter();
        // The book comes from the adapter of whichever view was tapped, and its order, not the
        // list position, is passed on, so the choice stays right after sorting.
        IntentLauncher.openChapterPicker(this, ((BibleBook) adapter.getItem(position)).getOrder());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (debug)
        {
            Log.v("SelectBibleBook", "onOptionsItemSelected()");
        }

        switch (item.getItemId())
        {
            case R.id.menu_item_viewMode:
            {
                // Toggles between the two modes and leaves any other value unchanged. This method
                // only changes viewMode and starts the flip; it does not change the displayed
                // child itself.
                if (viewMode == GRID_VIEW_MODE)
                {
                    viewMode = LIST_VIEW_MODE;
                }
                else if (viewMode == LIST_VIEW_MODE)
                {
                    viewMode = GRID_VIEW_MODE;
                }

                animateFlip(0.0f, 90.0f);
            }
            break;

            case R.id.menu_item_sort:
            {
                // Flips the flag and re-sorts at once: true becomes false, so the next sort uses
                // BibleBook.comparator().
                sortEnabled = !sortEnabled;

                sortBooks();
            }
            break;

            case R.id.menu_item_history:
            {
                IntentLauncher.openViewHistory(this);
            }
            break;

            case R.id.menu_item_viewMarkers:
            {
                IntentLauncher.showMarkerNotes(this);
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Runs before each showing of the menu, so the labels follow the current state. With
        // sorting on, the sort item offers to clear it; in list mode the view item offers the
        // grid, and in any other mode it offers the list.
        MenuItem item = menu.findItem(R.id.menu_item_sort);

        if (sortEnabled)
        {
            item.setTitle(R.string.menu_item_label_clearSort);
        }
        else
        {
            item.setTitle(R.string.sort);
        }

        item = menu.findItem(R.id.menu_item_viewMode);

        switch (viewMode)
        {
            case LIST_VIEW_MODE:
                item.setTitle(R.string.menu_item_label_viewGrid);
                break;

            default:
                item.setTitle(R.string.menu_item_label_viewList);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onResume()
    {
        if (debug)
        {
            Log.v("SelectBibleBook", "onResume()");
        }

        super.onResume();
        // Sorting here applies the sortEnabled value that onCreate restored, because onCreate only
        // reads the flag and does not sort.
        sortBooks();

        // reset hides the existing children before the child for viewMode is shown, so the visible
        // view matches the current mode.
        viewSwitcher.reset();
        viewSwitcher.setDisplayedChild(viewMode);

        titleBar.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saved so that onCreate can restore the toggled state ahead of the stored options.
        outState.putInt(KEY_VIEWPREF, viewMode);
        outState.putBoolean(KEY_SORTPREF, sortEnabled);
        super.onSaveInstanceState(outState);
    }

}
