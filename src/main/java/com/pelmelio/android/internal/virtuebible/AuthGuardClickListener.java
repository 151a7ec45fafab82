package com.pelmelio.android.internal.virtuebible;

import android.view.View;

import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;

/**
 * Wraps a home action so it runs only when a current Bible module exists; otherwise it opens the
 * Bible manager. The wrapped listener may be null.
 */
public class AuthGuardClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;
	final View.OnClickListener listener;

	public AuthGuardClickListener(HomeActivity homeActivity, View.OnClickListener listener) {
		this.homeActivity = homeActivity;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// First dismiss the title bar
		HomeActivity.getTitleBar(this.homeActivity).dismiss();
		// Now check to make sure we have a module to work with
		if (ModulesManager.getInstance().getCurrentBibleModule() == null) {
			// No Bible module is available, so open the Bible manager
			IntentLauncher.openBibleManager(this.homeActivity);
		}
		else {
			// Otherwise run the wrapped listener
			if (this.listener != null) {
				this.listener.onClick(v);
			}
		}
	}
}
