/*
 * Holds one PopupWindow tied to an anchor view and gives subclasses a common show setup and a
 * delayed dismissal. The constructor installs a touch interceptor that turns outside touches into
 * dismiss calls, then runs onInit. preShow requires content, runs onPreShow, then applies the
 * background, wrap-content size and touch settings. dismiss only schedules the close, so the
 * window stays up for about 200 ms after it returns.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Wraps a PopupWindow tied to an anchor view. Subclasses call preShow before showing and may
 * override onInit and onPreShow.
 */
public class CustomPopupWindow {
    protected final PopupWindow popupWindow;
    protected final View anchor;
    protected final WindowManager windowManager;
    private View contentView;
    private Drawable background = null;
    /**
     * Bound to the Looper of the constructing thread, so popups must be built on a thread that has
     * one, normally the UI thread.
     */
    private final Handler handler = new Handler();

    private static final boolean debug = AppConfig.isDebug();

    public CustomPopupWindow(View anchor) {
        this.anchor = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());
        this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Called before any subclass field initializer or constructor body runs, so overrides must
        // not rely on subclass fields.
        onInit();
    }


    protected void onInit() {
    }

    public void setContentView(View root) {
        this.contentView = root;
        this.popupWindow.setContentView(root);
    }


    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
    }

    protected void onPreShow() {
    }

    protected void preShow() {
        if (debug)
            Log.v("CustomPopupWindow", "preShow()");
        if (this.contentView == null)
            throw new IllegalStateException(
                    "root has not been set.  Call setContentView with a view to display.");
        onPreShow();

        if (this.background == null) {
            // No member assigns background, so each call installs a new empty BitmapDrawable.
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            this.popupWindow.setBackgroundDrawable(this.background);
        }

        this.popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);

        this.popupWindow.setContentView(contentView);
    }


    public void dismiss() {
        handler.postDelayed(new PopupDismissRunnable(this), 200);
    }

}
