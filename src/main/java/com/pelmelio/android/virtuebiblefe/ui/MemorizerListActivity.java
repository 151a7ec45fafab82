package com.pelmelio.android.virtuebiblefe.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.MemorizerDatabase;
import com.pelmelio.android.internal.virtuebible.MemorizerListAdapter;
import com.pelmelio.android.internal.virtuebible.MemorizerListLoadTask;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.internal.virtuebible.ScriptureCursor;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;

import java.text.NumberFormat;

// / Displays the list of passages managed by the Memorizer together with
// totals. Selecting a passage returns its position to the caller. 
// 
public class MemorizerListActivity extends ListActivity 
{
	
	/**
	 * Same key MemorizerLearnActivity reads in onActivityResult; keep the two in step.
	 */
	private static final String result_data_position = "com.pelmelio.android.virtuebiblefe.result_data_position";
	/**
	 * Extra naming the row to select first. It reads as 0 when absent.
	 */
	private static final String extra_initial_position = "com.pelmelio.android.virtuebiblefe.extra_initial_position";
	
	private static final boolean debugLog = AppConfig.isDebug();
	private BibleReader databaseHelper;
	private MemorizerDatabase memorizerStore;
	/**
	 * Cancelled in onDestroy if it is still running.
	 */
	private AsyncTask loadTask;
	private StandardTitleBarWidget titleBar;
	private int initialPosition;	
	
	// Accessors used by the load task of this activity
	
	public static BibleReader getDatabaseHelper(MemorizerListActivity activity)
	{
		return activity.databaseHelper;
	}
	
	/**
	 * Static accessors for the load task. The setter returns the value it stores.
	 */
	public static MemorizerDatabase setMemorizerStore(MemorizerListActivity activity, MemorizerDatabase store)
	{
		activity.memorizerStore = store;
		return store;
	}
	
	public static void onDataLoaded(MemorizerListActivity activity, ScriptureCursor cursor)
	{
		activity.onDataLoaded(cursor);
	}
	
	public static void showProgress(MemorizerListActivity activity)
	{
		activity.showProgress();
	}
	
	public static MemorizerDatabase getMemorizerStore(MemorizerListActivity activity)
	{
		return activity.memorizerStore;
	}
	
	// 
	// / Updates the display with the results of the asynchronous data load
	// operation. 
	// 
	// /<param name="cursor">The loaded data. If null or empty a message is
	// displayed.</param> 
	// 			
	// 
	private void onDataLoaded(ScriptureCursor cursor)
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerListActivity", "onDataLoaded()");
		
		// **Validate preconditions**
		
		// If no results were found display message and finish initialization
		if (cursor == null || cursor.getCount() == 0) 
		{
			// Display empty message
			
			((TextView) getListView().getEmptyView())
					.setText(R.string.text_noResultsFound);

			// Initialization completed
			hideProgress();
			return;
		}
		
		// **Set up list view**
		
		startManagingCursor(cursor);
		
		// Create list adapter and initialize UI
		setListAdapter(new MemorizerListAdapter(this, this, cursor));
		
		// Only reached with at least one row; scrolls to the row the caller passed in.
		getListView().setSelection(initialPosition);		
		
		// Update totals
		
		int totalCount = cursor.getCount();
		// memorizerStore must already be set through setMemorizerStore before data arrives.
		int memorizedCount = memorizerStore.getMemorizedCount();
		
		TextView totalText = (TextView) findViewById(R.id.txtTotal);
		totalText.setText(getString(R.string.format_totalPassages, NumberFormat
				.getNumberInstance().format(totalCount)));
		
		TextView statusText = (TextView) findViewById(R.id.txtMemorized);
		
		// totalCount is at least 1 here, so the division is defined. Float division keeps the
		// fraction: 3 of 8 gives 0.375, which the percent format shows as 38%, whereas integer
		// division would give 0.
		statusText
				.setText(getString(R.string.format_memorizedPassages,
						NumberFormat.getNumberInstance().format(
								memorizedCount), NumberFormat
								.getPercentInstance().format(
										memorizedCount / (float) totalCount)));
		
		// The totals panel is shown only after a non-empty load.
		findViewById(R.id.panelStat).setVisibility(View.VISIBLE);
		
		// **Complete operation**
		
		hideProgress();
	}
	
	// 
	// / Callback that occurs once the user selects a list item. Returns the
	// position to the caller and terminates the activity. 
	// 
	// /<param name="listView">ListView element that was used.</param> 
	// /<param name="view">View reference for item.</param> 
	// /<param name="position">Position within ListView</param> 
	// /<param name="id">Attached identifier.</param> 
	// 
	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id)
	{
		// **Finish activity**
		
		Intent result = new Intent();
		// Position is this list's row index, stored under the key the caller reads.
		result.putExtra(result_data_position, position);
		// The caller ignores any result other than RESULT_OK.
		setResult(RESULT_OK, result);
		finish();
	}
	
	// 
	// / Destroys activity and releases attached data elements. 
	// 
	@Override
	protected void onDestroy()
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerListActivity", "onDestroy()");

		// Ensure standard cleanup

		super.onDestroy();

		// if loader thread is still working then attempt to abort operation
		if (loadTask != null
				&& loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
			// Cleared so the destroyed activity holds no reference to the task.
			loadTask = null;
		}

		// Ensure external resources are released
		
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
		
		if (memorizerStore != null) {
			memorizerStore.close();
			memorizerStore = null;
		}
	}	
	
	// 
	// / Hides the standard title bar progress indicator. 
	// 
	private void hideProgress()
	{

		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerListActivity", "hideProgress()");
		
		// Stop title bar progress animation

		setProgressBarIndeterminateVisibility(false);
	}
	
	// 
	// / Displays the standard title bar progress indicator. 
	// 
	private void showProgress()
	{
		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerListActivity", "showProgress()");
		
		// Start title bar progress animation
		
		setProgressBarIndeterminateVisibility(true);
	}
	
	// 
	// / Called when the activity is first created. Configures the activity and
	// starts loading the list. 
	// 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// **Debugging variables**
		
		if (debugLog)
			Log.v("MemorizerListActivity", "onCreate()");

		// Ensure standard initialization

		super.onCreate(savedInstanceState);

		// Initialize resources

		databaseHelper = ReaderFactory.createReader(this);

		// Retrieve passed position if available

		Intent intent = getIntent();
		initialPosition = intent.getIntExtra(extra_initial_position, 0);

		// Set up UI
		setContentView(R.layout.activity_memorizerlist);

		// Set up title bar
		titleBar = ((StandardTitleBarWidget) findViewById(R.id.title_container));

		int stringId;

		// Non-production builds get the full list title; production builds get the Lite title.
		if (!AppConfig.isProduction())
			stringId = R.string.title_memorizer_list;
		else
			stringId = R.string.title_memorizerLite_list;

		titleBar.setTitle(stringId);		
		
		// Load data asynchronously (cursor)
		
		loadTask = new MemorizerListLoadTask(this, null).execute(new Void[0]);		
	}
}
