/*
 * Closes the wrapped PopupWindow when run; CustomPopupWindow.dismiss posts one with a 200 ms
 * delay.
 */
package com.pelmelio.android.internal.virtuebible;

/*package*/ class PopupDismissRunnable implements Runnable {
    final CustomPopupWindow containing;

    PopupDismissRunnable(CustomPopupWindow containing) {
        this.containing = containing;
    }

    @Override
    public void run() {
        this.containing.popupWindow.dismiss();
    }
}
