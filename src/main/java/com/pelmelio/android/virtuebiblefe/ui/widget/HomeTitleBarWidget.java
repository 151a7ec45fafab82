/*
 * Home-screen title bar: it switches off the dashboard and title flags before the base class reads
 * attributes, and supplies its own title block inflated from a layout.
 */
package com.pelmelio.android.virtuebiblefe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmelio.android.internal.virtuebible.TitleBarWidget;
import com.pelmelio.android.virtuebiblefe.R;

public class HomeTitleBarWidget extends TitleBarWidget {

    public HomeTitleBarWidget(Context context) {
        this(context, null);
    }

    public HomeTitleBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        // These are set before super.readAttributes runs, so they are already in place when the
        // base class reads attributes.
        showDashboard = false;
        showTitle = false;
        super.readAttributes(attrs);
    }

    @Override
    protected View getTitleBlock() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the base class attaches it and layout parameters on the XML
        // root are not applied.
        return inflater.inflate(R.layout.widget_hometitleblock, null);
    }
}
