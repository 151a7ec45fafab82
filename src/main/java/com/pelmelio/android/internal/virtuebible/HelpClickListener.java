/*
 * Shows dialog 1 on the owning Activity, with the progress bar shown before the call and hidden
 * after it; any other kind of context makes the click a no-op.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/*package*/ class HelpClickListener implements View.OnClickListener {
    final TitleBarWidget owner;

    HelpClickListener(TitleBarWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Context c = owner.getContext();
        if (c instanceof Activity) {
            owner.showProgress();
            // dialog id 1 is the help dialog
            ((Activity) c).showDialog(1);
            owner.hideProgress();
        }

    }
}
