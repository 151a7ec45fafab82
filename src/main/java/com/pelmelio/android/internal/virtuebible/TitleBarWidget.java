/*
 * Abstract horizontal bar: a subclass supplies the leading title block. When enabled by layout
 * attributes, the bar then appends a progress bar, dashboard, search, select and help buttons, and
 * a title view naming the current Bible module, in that order. The flags are read before any view
 * is built, and each part is created at most once. Click handling lives in small listener classes
 * that read selectListener and bibleChangedListener at click time, so changing those fields needs
 * no rebinding.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;

public abstract class TitleBarWidget extends LinearLayout {
    private static final boolean debug = AppConfig.isDebug();
    private ImageButton dashboardButton;
    private ProgressBar progressBar;
    private ImageButton searchButton;
    /**
     * Null makes select clicks do nothing; clearSelectListener sets it back to null.
     */
    ItemSelectedListener selectListener;

    private View.OnClickListener titleClickListener = new BibleChangeClickListener(this);
    BibleChangedListener bibleChangedListener;
    private TextView titleView;
    private View titleBlock;
    private ImageButton selectButton;
    private ImageButton helpButton;

    /**
     * Defaults used when an attribute is absent; field initializers run before the constructor
     * body, so readAttributes sees these values.
     */
    protected boolean showDashboard = true;
    protected boolean showProgress = true;
    protected boolean showSearch = true;
    protected boolean showHelp = true;
    protected boolean showTitle = true;
    protected boolean showSelect = false;

    public TitleBarWidget(Context context) {
        this(context, null);
    }

    /**
     * Attributes are read before setupActionButtons checks the flags, and the title block is added
     * first so it comes before every action view.
     */
    public TitleBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        addTitleBlock();
        setupActionButtons();

    }

    /**
     * Runs from the constructor, before a subclass's own field initializers, so getTitleBlock must
     * not depend on them. A null block adds nothing; weight 1 lets a non-null block take the bar's
     * leftover width.
     */
    private void addTitleBlock() {
        if (titleBlock == null) {
            titleBlock = this.getTitleBlock();
            if (titleBlock != null) {
                titleBlock.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1.0f));
                this.addView(titleBlock);
            }
        }
    }

    protected abstract View getTitleBlock();

    /**
     * Each add method skips work when its field is already set, so no part is added twice.
     */
    private void setupActionButtons() {
        if (debug)
            Log.v("TitleBarWidgetBase", "setupActionButtons()");


        if (showProgress)
            addProgressBar();

        if (showDashboard) {
            prepareActions();
            addDashboardButton();
        }
        if (showSearch) {
            prepareActions();
            addSearchButton();
        }
        if (showSelect) {
            prepareActions();
            addSelectButton();
        }
        if (showHelp) {
            prepareActions();
            addHelpButton();
        }
        if (showTitle) {
            prepareActions();
            addTitleView();
        }
    }

    private void prepareActions() {
    }

    private void addDashboardButton() {
        if (dashboardButton == null) {
            // Inflated against this bar without attaching, so the button gets LinearLayout params
            // from its layout before the explicit addView.
            dashboardButton = (ImageButton) LayoutInflater.from(getContext()).inflate(R.layout.action_imagebutton, this, false);
            dashboardButton.setImageResource(R.drawable.ic_ab_dashboard);
            dashboardButton.setOnClickListener(new DashboardClickListener(this));
            addView(dashboardButton);
        }
    }


    private void addSelectButton() {
        if (selectButton == null) {
            selectButton = (ImageButton) LayoutInflater.from(getContext()).inflate(R.layout.action_imagebutton, this, false);
            selectButton.setImageResource(R.drawable.ic_ab_select);
            selectButton.setOnClickListener(new SelectClickListener(this));
            addView(selectButton);
        }
    }


    private void addProgressBar() {
        if (progressBar == null) {
            progressBar =
                    (ProgressBar) LayoutInflater.from(getContext())
                            .inflate(R.layout.action_progressbar, this, false);
            addView(progressBar);
        }
    }


    private void addSearchButton() {
        if (searchButton == null) {
            searchButton = (ImageButton) LayoutInflater.from(getContext()).inflate(R.layout.action_imagebutton, this, false);
            searchButton.setImageResource(R.drawable.ic_ab_search);
            searchButton.setOnClickListener(new OpenSearchClickListener(this));
            this.addView(searchButton);
        }
    }

    private void addHelpButton() {
        if (helpButton == null) {
            helpButton = (ImageButton) LayoutInflater.from(getContext()).inflate(R.layout.action_imagebutton, this, false);
            helpButton.setImageResource(R.drawable.ic_ab_help);
            helpButton.setOnClickListener(new HelpClickListener(this));
            addView(helpButton);
        }
    }


    private void addTitleView() {
        if (titleView == null) {
            titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.action_textview, this, false);
            // Title taps go through the BibleChangeClickListener made at field initialization,
            // reaching bibleChangedListener if one is set.
            titleView.setOnClickListener(titleClickListener);
            updateTitle();
            addView(titleView);
        }
    }

    /**
     * Shows the name of the current Bible module in the title view.
     */
    public void updateTitle() {
        if (titleView != null) {
            ModuleInfo module = ModulesManager.getInstance().getCurrentBibleModule();
            // With no current module the text is set to null, which a TextView shows as empty.
            String moduleName = (module == null) ? null : module.getName();
            titleView.setText(moduleName);
        }
    }


    /**
     * attrs is null for the one-argument constructor; each getBoolean falls back to the field's
     * current value when its attribute is not set. Attribute names differ from the fields: addHome
     * sets the dashboard button, addBible the title view, and addMultiSelect the select button.
     */
    protected void readAttributes(AttributeSet attrs) {

        final TypedArray a = this
                .getContext()
                .obtainStyledAttributes(attrs, StyleableIds.TitleBarWidget);

        showDashboard = a.getBoolean(StyleableIds.TitleBarWidget_addHome, showDashboard);
        showProgress = a.getBoolean(StyleableIds.TitleBarWidget_addProgressBar, showProgress);
        showSearch = a.getBoolean(StyleableIds.TitleBarWidget_addSearch, showSearch);
        showHelp = a.getBoolean(StyleableIds.TitleBarWidget_addHelp, showHelp);
        showTitle = a.getBoolean(StyleableIds.TitleBarWidget_addBible, showTitle);
        showSelect = a.getBoolean(StyleableIds.TitleBarWidget_addMultiSelect, showSelect);

        // Recycled only after all six flags are read; no reads may follow.
        a.recycle();
    }

    public void setOnSelectListener(ItemSelectedListener listener) {
        this.selectListener = listener;
    }

    /**
     * The parameter hides the showProgress field, which is left unchanged. Without a progress bar,
     * because showProgress was false at construction, this does nothing.
     */
    protected void setProgressVisible(boolean showProgress) {
        if (progressBar != null) {
            int visibility = (showProgress) ? View.VISIBLE : View.GONE;
            this.progressBar.setVisibility(visibility);
        }
    }

    public void showProgress() {
        setProgressVisible(true);
    }

    public void hideProgress() {
        setProgressVisible(false);
    }

    /**
     * Shows the current Bible again and hides the progress that the search and dashboard buttons
     * leave on.
     */
    public void refresh() {
        updateTitle();
        hideProgress();
    }

    /**
     * Hides the progress bar, the only transient part of the bar.
     */
    public void dismiss() {
        hideProgress();
    }

    public void clearSelectListener() {
        this.selectListener = null;

    }

    public void setOnBibleChangedListener(BibleChangedListener l) {
        this.bibleChangedListener = l;
    }

}
