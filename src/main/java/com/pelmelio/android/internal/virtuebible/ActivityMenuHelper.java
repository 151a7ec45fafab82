/*
 * Asks the given activity to rebuild its options menu via invalidateOptionsMenu.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;

class ActivityMenuHelper {
	static void refreshOptionsMenu(Activity activity) {
		activity.invalidateOptionsMenu();
	}
}
