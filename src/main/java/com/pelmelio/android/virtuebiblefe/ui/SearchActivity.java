/*
 * Runs the search screen. onCreate opens a BibleReader through ReaderFactory, inflates the layout,
 * wires the text entry to a clear button and a search button, and fills the scope spinner from a
 * string-array resource. The choices are not kept in fields: getSearchOption and getSearchScope
 * read the radio group and spinner from the view tree on every call, so they only work after
 * setContentView has run. The reader is closed in onDestroy, and FlurryManager sessions start in
 * onStart and end in onStop.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.ClearTextClickListener;
import com.pelmelio.android.internal.virtuebible.FlurryManager;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.internal.virtuebible.SearchClickListener;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;

public class SearchActivity
    extends Activity
{
    /**
     * Read once when the class loads; it gates every verbose log call in this activity.
     */
    private static final boolean debug = AppConfig.isDebug();

    /**
     * Created in onCreate and closed and cleared in onDestroy.
     */
    private BibleReader manager;

    private StandardTitleBarWidget titleBar;

    /**
     * Static accessor that lets code outside this class read the private getSearchOption result
     * for a given activity.
     */
    public static int getSearchOptionFor(SearchActivity activity)
    {
        return activity.getSearchOption();
    }

    private void setupSearchForm()
    {
        if (debug)
        {
            Log.v("SearchActivity", "setupSearchForm()");
        }

        RelativeLayout searchFormLayout = (RelativeLayout) findViewById(R.id.searchFormLayout);

        EditText searchEntry = (EditText) findViewById(R.id.searchEntry);

        // The two buttons are looked up inside searchFormLayout, while the entry comes from the
        // whole window; both listeners get this activity and the same EditText.
        Button btnClearSearch = (Button) searchFormLayout.findViewById(R.id.btnClear);

        btnClearSearch.setOnClickListener(new ClearTextClickListener(this, searchEntry));

        Button btnSearch = (Button) searchFormLayout.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new SearchClickListener(this, searchEntry));
    }

    private int getSearchOption()
    {
        if (debug)
        {
            Log.v("SearchActivity", "getSearchOption()");
        }

        LinearLayout searchOptionsLayout = (LinearLayout) findViewById(R.id.searchOptionsLayout);

        RadioGroup searchOptions = (RadioGroup) searchOptionsLayout.findViewById(R.id.searchOptions);

        // 0 is the fallback for any other checked button, or for none checked, where
        // getCheckedRadioButtonId returns -1.
        int optIndex = 0;

        // Maps the checked button to a code: all words gives 1 and exact phrase gives 2, so
        // checking exact phrase returns 2.
        switch (searchOptions.getCheckedRadioButtonId())
        {
            case R.id.searchOptions_allWords:
                optIndex = 1;
                break;
            case R.id.searchOptions_exactPhrase:
                optIndex = 2;
                break;
        }
        return optIndex;
    }

    private void setupSearchScope()
    {
        if (debug)
        {
            Log.v("SearchActivity", "setupSearchScope()");
        }

        LinearLayout scopeLayout = (LinearLayout) findViewById(R.id.searchScopeLayout);

        Spinner spinner = (Spinner) scopeLayout.findViewById(R.id.spinnerSearchScope);
        // The items come from the searchOptions_scope array, and getSearchScope matches the
        // selected text against separate string resources, so those array entries must equal the
        // text_oldTestament and text_allBooks strings for codes 1 and 2 to be returned.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.searchOptions_scope,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

    }

    public int getSearchScope()
    {
        if (debug)
        {
            Log.v("SearchActivity", "getSearchScope()");
        }

        LinearLayout scopeLayout = (LinearLayout) findViewById(R.id.searchScopeLayout);
        Spinner spinner = (Spinner) scopeLayout.findViewById(R.id.spinnerSearchScope);

        CharSequence selectedItem = (CharSequence) spinner.getSelectedItem();

        // Any item that matches neither string gives 0; old testament gives 1 and all books gives
        // 2.
        int selOpt = 0;

        // The comparison uses the displayed text, so it holds only while the array and the two
        // strings resolve to the same words in the current locale.
        if ( selectedItem.equals(getText(R.string.text_oldTestament)))
        {
            selOpt = 1;
        }
        else if ( selectedItem.equals(getText(R.string.text_allBooks)))
        {
            selOpt = 2;
        }
        return selOpt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (debug)
        {
            Log.v("SearchActivity", "onCreate()");
        }

        super.onCreate(savedInstanceState);

        manager = ReaderFactory.createReader(this);

        // This must come before setupSearchForm and setupSearchScope, whose findViewById calls
        // need the inflated layout.
        setContentView(R.layout.activity_search);

        titleBar = (StandardTitleBarWidget) findViewById(R.id.title_container);
        titleBar.setTitle(R.string.title_search);

        setupSearchForm();
        setupSearchScope();
    }

    @Override
    protected void onDestroy()
    {
        if (debug)
        {
            Log.v("SearchActivity", "onDestroy()");
        }

        super.onDestroy();

        // The reader is cleared after closing, so close is called only once.
        if (manager != null)
        {
            manager.close();
            manager = null;
        }
    }

    @Override
    protected void onStart()
    {
        if (debug)
        {
            Log.v("SearchActivity", "onStart()");
        }

        super.onStart();
        // Paired with endSession in onStop, so each visible period of the activity is one session.
        FlurryManager.startSession(this);
    }

    @Override
    protected void onStop()
    {
        if (debug)
        {
            Log.v("SearchActivity", "onStop()");
        }

        super.onStop();
        FlurryManager.endSession(this);
    }
}
