package com.pelmelio.android.internal.virtuebible;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.ManageBibleActivity;

import java.io.File;

/**
 * Handles the confirm button of the uninstall dialog: it deletes the bible's installed file and
 * refreshes the catalog.
 */
public class BibleUninstallListener implements DialogInterface.OnClickListener {
	final ManageBibleActivity activity;
	public BibleUninstallListener(ManageBibleActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ManageBibleActivity a = activity;
		// The item comes from the dialog state. If it is missing, the method returns without
		// showing progress or any dialog.
		ModuleInfo item = (ModuleInfo) ManageBibleActivity.getDialogState(activity).get("key.dialog.state.biblecatalogitem");
		//attempt to uninstall this item; show a failure dialog if that does not succeed.
		if (item == null) 
			return;
		
		//Just need to remove the file.
		File database = ModuleFiles.installFileForKey(item.getName(), ManageBibleActivity.getCatalogType(activity));
		
		// When no file is installed there is nothing to delete, so the method returns before
		// progress is shown and without the failure dialog.
		if (database == null || !database.exists()) {
			return;
		}

		//stays false unless the file was deleted and its status updated
		boolean uninstalled = false;
		try {
			ManageBibleActivity.showProgressFor(activity);

			//Now update the status string..
			if (database.delete()) {
				item.setStatus("Not Installed");
				uninstalled = true;
				
				//Now refresh the whole list.
				ManageBibleActivity.showCatalogFor(activity);
	
				//Display a toast with the success text.
				CharSequence text = String.format(a.getString(R.string.format_bibleUninstalled), item.getName());							
				Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			if (ManageBibleActivity.isDebugLogging())
				e.printStackTrace();
		}
		
		// Dialog 2 is shown both when delete returns false and when any exception was caught
		// above.
		if (!uninstalled) {
			a.showDialog(2);
		} 

		// Every path past the file check reaches this line, because exceptions are caught above.
		ManageBibleActivity.hideProgressFor(activity);
	}
	
}
