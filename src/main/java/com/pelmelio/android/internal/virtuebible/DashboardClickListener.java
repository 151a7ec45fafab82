/*
 * Shows the title bar's progress bar and asks IntentLauncher to open home; the bar stays visible
 * until hideProgress, refresh or dismiss is called.
 */
package com.pelmelio.android.internal.virtuebible;

import android.view.View;

/*package*/ class DashboardClickListener implements View.OnClickListener {
    final TitleBarWidget owner;

    DashboardClickListener(TitleBarWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showProgress();
        IntentLauncher.openHome(owner.getContext());

    }
}
