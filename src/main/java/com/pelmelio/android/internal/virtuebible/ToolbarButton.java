/*
 * Toolbar button: weight 1 in a LinearLayout so buttons split leftover width equally, centered
 * text with a fixed color state list, a background drawable, and an optional icon above the text.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmelio.android.virtuebiblefe.R;

public class ToolbarButton extends Button {

    private ToolbarButton(Context context) {
        this(context, (AttributeSet) null);
    }

    private ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    /**
     * Only the context is used, so every button gets the same fixed style.
     */
    public ToolbarButton(Context context, ToolbarButtonConfig config) {
        this(context);
    }


    private void applyStyle() {
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f);
        this.setLayoutParams(lp);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundResource(R.drawable.toolbar_icon_bg);
        this.setTextColor(getContext().getResources().getColorStateList(
                R.color.toolbar_text_color));
        // A bare float is in scaled pixels, so 14 follows the user's font size setting.
        this.setTextSize(14.0f);
    }

    public void setIconDrawable(Drawable icon) {
        this.setCompoundDrawablesWithIntrinsicBounds(null, icon, null,
                null);
    }
}
