/*
 * Touch interceptor on CustomPopupWindow's window that turns a touch outside it into a delayed
 * dismiss.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.MotionEvent;
import android.view.View;

/*package*/ class PopupTouchListener implements View.OnTouchListener {
    final CustomPopupWindow containing;

    PopupTouchListener(CustomPopupWindow containing) {
        this.containing = containing;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            containing.dismiss();
            // True consumes the outside touch; other actions return false and reach the popup
            // normally.
            return true;
        }
        return false;
    }
}
