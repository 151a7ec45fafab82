/*
 * Content observer that refreshes the bible manager from its provider on each change notification;
 * the Handler built in the constructor uses the looper of the creating thread.
 */
package com.pelmelio.android.internal.virtuebible;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.ui.ManageBibleActivity;

public class DownloadObserver extends ContentObserver {

	final ManageBibleActivity activity;
	
	public DownloadObserver(ManageBibleActivity a) {
		super(new Handler());
		activity = a;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		if (DownloadManager.DEBUG) {
			Log.v("DownloadManager", "Service ContentObserver received notification");
		}
		
		// The refresh runs under the activity's progress lock, so it cannot interleave with other
		// code synchronized on that lock.
		synchronized(ManageBibleActivity.getProgressLock(activity)) {
			ManageBibleActivity.updateFromProviderFor(activity);
		}
	}
}
