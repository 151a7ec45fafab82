/*
 * Holder for one quick-action entry's text, icon and click listener; any of them may be null, and
 * QuickActionPopup then hides that part.
 */
package com.pelmelio.android.internal.virtuebible;

import android.graphics.drawable.Drawable;
import android.view.View;

public class QuickActionItem {
    private Drawable icon;
    private String text;
    private View.OnClickListener clickListener;

    public QuickActionItem() {

    }

    public QuickActionItem(String text, Drawable icon) {
        this.icon = icon;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * addItem with wrapping replaces this with a wrapper, so the getter then returns the wrapper.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }


}
