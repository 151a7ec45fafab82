/*
 * Builds and binds the info tab of a marker entry. loadData must run first: it stores the entry,
 * the notes store and the bible reader that the other methods read. It then fills the reference,
 * the category spinner, the title, the tags and the date. The owning screen forwards new-category
 * results to onRequestResult and calls prepareDataForSave to copy the edits into an entry. After
 * the first fill, fillCategoryData refills the same sorted list object rather than replacing it.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmelio.android.common.view.MultiAutoCompleteNoteEditor;
import com.pelmelio.android.common.view.NoteEditor;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.data.MarkerCategoryData;
import com.pelmelio.android.virtuebiblefe.data.MarkerEntryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Info tab of a marker entry: shows the reference and its verse text, and lets the
 * category, title and tags be set.
 */
public class MarkerInfoView extends FrameLayout {
	private final static boolean debugEnabled = AppConfig.isDebug();
	/**
	 * Null until loadData sets it, so the binding methods must not run before loadData.
	 */
	MarkerEntryData entryData;
	private MarkerNotesManager dataSource;
	private BibleReader bibleReader;
	/**
	 * Raw list of MarkerCategoryData, sorted by fillCategoryData. It is null until the first
	 * fill.
	 */
	List categories;
	
	public MarkerInfoView(Context context) {
		this(context, null);
	}

	public MarkerInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so the layout is inflated as soon as the view is created.
	 */
	public MarkerInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Returns the category with a matching id. If none matches, it returns the last item of the
	 * sorted list rather than null; it returns null only for a null or empty list. Example: ids 0,
	 * 3 and 5, asking for 7, returns the item with id 5.
	 */
	private MarkerCategoryData findCategory(long id) {		
		MarkerCategoryData item = null;
		if (categories == null || categories.size() == 0) {
			return item;
		}
		
		for (int i=0, size = categories.size(); i< size; i++) {
			item = (MarkerCategoryData)categories.get(i);
			
			if (item.getId() == id)
				return item;
		}
		
		return item;
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.markerentrytab_info, this);
	}
	
	/**
	 * The tag field and its title are shown only for books that support tags. setupTags and
	 * prepareDataForSave apply the same check.
	 */
	private void bindTagsVisibility() {
		View edit = findViewById(R.id.editTags);
		View title = findViewById(R.id.titleTags);
		MarkerLocation location = entryData.getLocation();
		boolean supportedBook = DownloadDescriber.getInstance().isBookAvailable(location.getBook());
		edit.setVisibility(supportedBook? VISIBLE : GONE);
		title.setVisibility(supportedBook? VISIBLE : GONE);
	}
	
	private void setupTags() {
		final MarkerEntryData item = entryData;
		MarkerLocation location = entryData.getLocation();
		boolean supportedBook = DownloadDescriber.getInstance().isBookAvailable(location.getBook());
		if (supportedBook) {
			MultiAutoCompleteTextView view = (MultiAutoCompleteTextView)findViewById(R.id.editTags);
			// Known tags from the store feed the drop-down. CommaTokenizer makes each suggestion
			// complete only the text after the last comma.
			List knownTags = dataSource.getDistinctTags();
			ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, knownTags);
			view.setAdapter(adapter);
			view.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
			if (item.getTags() != null && item.getTags().length > 0) {
				// Tags are joined with ", ". On save they are split on commas and trimmed, so
				// "a, b" comes back as "a" and "b".
				view.setText(TextUtils.join(", ", item.getTags()));
			}
		}
	}
	
	private void showLastModified() {
		final MarkerEntryData item = entryData;
		final Date lastModified = item.getLastModified();
		TextView txtLastModified = ((TextView)findViewById(R.id.txtLastModified));
		// A missing date clears the field instead of leaving old text.
		if (lastModified == null) {
			txtLastModified.setText(null);
		} else {
			txtLastModified.setText(TimeFormatter.formatDateTime(lastModified));
		}
	}
	
	
	private void showTitle() {
		final MarkerEntryData item = entryData;
		// An empty title leaves whatever text the field already holds.
		if (!TextUtils.isEmpty(item.getTitle())) {
			((TextView)findViewById(R.id.editTitle)).setText(item.getTitle());
		}
	}

	private void loadReferenceData() {
		if (debugEnabled) {
			Log.v("MarkerInfoView", "loadReferenceData()");
		}
		// Shows the reference and verse text before wiring the buttons that change its range.
		updateReferenceText();
		final MarkerEntryData data = entryData;
		final BibleReader reader = bibleReader;
		final int location = data.getLocation().getLocation();
		// The chapter's verse count is the upper bound for growing the range.
		final int max = reader.getVerseCount(data.getLocation().getBook(), data.getLocation().getChapter());
		final int delta = data.getLocation().getDelta();

		final TextView refTextView = ((TextView)findViewById(R.id.txtRefText));
		final ToggleButton tbShowDescription = ((ToggleButton)findViewById(R.id.btnShowRefText));
		tbShowDescription.setOnClickListener(new ReferenceTextToggleListener(this, tbShowDescription, refTextView));

		final Button substractButton =((Button)findViewById(R.id.btnSubstract));
		// Shrinking is allowed only while the range covers more than one verse, meaning delta is
		// not zero.
		substractButton.setEnabled(delta!=0 ? true : false);
		substractButton.setOnClickListener(new QuantityDecrementListener(this, location, max));

		final Button addButton = (Button) findViewById(R.id.btnAdd);
		// Growing stops once location plus delta reaches the chapter's verse count. Example:
		// location 5, delta 2 and max 7 give 7 >= 7, so add is disabled.
		final boolean mayAddMore = (delta+location >= max ) ? false : true;
		addButton.setEnabled(mayAddMore);
		addButton.setOnClickListener(new QuantityIncrementListener(this, location, max, substractButton));
	}
	
	//Shows the reference and the text of the verses it covers.
	final void updateReferenceText() {
		final MarkerEntryData data = entryData;
		final BibleReader reader = bibleReader;
		final TextView refTextView = ((TextView)findViewById(R.id.txtRefText));
		
		final MarkerLocation entryLocation = data.getLocation();
		
		int book = entryLocation.getBook();
		int chapter = entryLocation.getChapter();
		int location = entryLocation.getLocation();
		// End of the range passed to readVerses. Example: location 3 with delta 2 gives 5.
		int endLocation = location + entryLocation.getDelta();
		//show reference
		CharSequence reference = entryLocation.format(reader);
		TextView rt = ((TextView)findViewById(R.id.txtRef));
		rt.setText(reference);
		
		CharSequence refText = reader.readVerses(book, chapter, location, endLocation);
		// The typeface is read from the current style preferences on each call, so a refresh picks
		// up a changed default font.
		refTextView.setTypeface(Preferences.getStylePrefs().getDefaultTypeface());
		refTextView.setText(refText);
	}
	
	private void loadCategory() {
		if (debugEnabled) {
			Log.v("MarkerInfoView", "loadCategory()");
		}
		final MarkerEntryData item = entryData;
		// The list is filled before an adapter exists. In that case fillCategoryData skips the
		// notify step.
		fillCategoryData();
		final Spinner categoryView = ((Spinner)findViewById(R.id.spinner));
		final CategoryArrayAdapter spinnerArrayAdapter = 
				new CategoryArrayAdapter(this, getContext(), android.R.layout.simple_spinner_item, android.R.id.text1);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categoryView.setAdapter(spinnerArrayAdapter);
		// Must follow setAdapter, because setSelectedCategory reads the spinner's adapter and
		// would fail without one.
		setSelectedCategory(item.getCategory());
		categoryView.setOnItemSelectedListener(new CategorySelectedListener(this));
		
		Button newButtonView = ((Button)findViewById(R.id.btnNew));
		newButtonView.setOnClickListener(new OpenActivityClickListener(this));
	}

	private void fillCategoryData() {
		if (debugEnabled) {
			Log.v("MarkerInfoView", "fillCategoryData()");
		}
		// After the first fill, the same list object is cleared and refilled, so anything holding
		// it sees the new contents.
		List newList = this.categories == null ? new ArrayList() : this.categories;
		if (newList.size() > 0) {
			newList.clear();
		}
		
		List allCategories = dataSource.getOrm().getCategories();
		for (int i=0, size = allCategories.size(); i<size; i++) {
			//read from the persistent store into the local list.
			newList.add(allCategories.get(i));
		}
		
		// Uses natural ordering, so the category objects must be Comparable.
		Collections.sort(newList);
		this.categories = newList;
		
		//update adapter
		final Spinner categoryView = ((Spinner)findViewById(R.id.spinner));
		CategoryArrayAdapter spinnerAdapter = (CategoryArrayAdapter)categoryView.getAdapter();
		if (null!=spinnerAdapter) {
			spinnerAdapter.notifyDataSetChanged();
		}
	}

	final void setRefTextHlColor(int color) {
		if (debugEnabled) {
			DebugLog.logCall("MarkerInfoView", "setRefTextHlColor", "color", new Object[]{color});
		}
		TextView parent = (TextView)findViewById(R.id.txtRef);
		TextView child = (TextView)findViewById(R.id.txtRefText);
		parent.setBackgroundColor(color);
		child.setBackgroundColor(color);
	}

	/**
	 * Selects the spinner row whose item id equals the category's id. If no row matches, id 0
	 * selects the first row, and any other id retries with findCategory(0L). The argument is
	 * stored on the entry last, so it replaces whatever the retry stored.
	 */
	private void setSelectedCategory(MarkerCategoryData data) {
		Spinner categoryView = ((Spinner)findViewById(R.id.spinner));
		CategoryArrayAdapter adapter = (CategoryArrayAdapter)categoryView.getAdapter();

		int size = adapter.getCount();
		int selectedIndex = -1;
		for ( int i = 0; i< size; i++) {
			long itemId = adapter.getItemId(i);
			if (itemId == data.getId()) {
				selectedIndex = i;
				break;
			}
		}
		
		if (selectedIndex>=0) {
			categoryView.setSelection( selectedIndex);
		} else {
			
			if (data.getId()==0L) {
				categoryView.setSelection(0);
			} else {
				setSelectedCategory(findCategory(0L));
			}
		}
		
		entryData.setCategory(data);
	}
	
	public void onRequestResult(int requestCode, int resultCode, Intent data) {
		if (debugEnabled) {
			Log.v("MarkerInfoView", "processRequestResult()");
		}
		// Only request code 1000 is handled; other codes are ignored.
		switch (requestCode) {
			case 1000:
				if (resultCode == Activity.RESULT_OK) {
					
					// Refills first so that a just-created category is in the list before it is
					// looked up.
					fillCategoryData();
					//now re-sync with the selected element.
					
					if (data!=null) {
						// A missing id extra defaults to 0.
						MarkerCategoryData category =findCategory(data.getLongExtra("com.pelmelio.android.virtuebiblefe.result_data_new_id", 0L));
						setSelectedCategory(category);
					}
				}
				break;
		}
	}

	public void prepareDataForSave(MarkerEntryData data) {
		if (debugEnabled) {
			Log.v("MarkerInfoView", "prepareDataForSave()");
		}
		if (data != null) {
			final Spinner categoryView = (Spinner)findViewById(R.id.spinner);
			// The category comes from the spinner's current item, not from entryData.
			data.setCategory(((MarkerCategoryData)categoryView.getSelectedItem()));
			
			String title = null;
			{
				final NoteEditor titleView = (NoteEditor)findViewById(R.id.editTitle);
				Editable value = titleView.getText();
				// An empty title is stored as null.
				title = TextUtils.isEmpty(value) ? null : value.toString();
			}
			data.setTitle(title);
			
			String[] tags = null;
			{
				MarkerLocation location = data.getLocation();
				boolean tagsSupported = DownloadDescriber.getInstance().isBookAvailable(location.getBook());
				if (tagsSupported) {
					final MultiAutoCompleteNoteEditor tagsView = (MultiAutoCompleteNoteEditor)findViewById(R.id.editTags);
					Editable tagsValue = tagsView.getText();
					if (!TextUtils.isEmpty(tagsValue)) {
						// Splits on commas and drops the whitespace around them. Example: " a ,
						// b,c " trims to "a , b,c" and gives a, b and c. Tags stay null for books
						// without tag support.
						tags = tagsValue.toString().trim().split("\\s*,\\s*");
					}
				}
			}
			data.setTags(tags);
		}		
	}

	public void loadData(MarkerEntryData data, MarkerNotesManager sharedDatasource, BibleReader sharedBibleReader) {
		if (debugEnabled) {
			Log.v("MarkerInfoView", "loadData()");
		}
		// A null entry leaves the view unbound and its fields unchanged.
		if (data != null) {
			entryData = data;
			dataSource = sharedDatasource;
			bibleReader = sharedBibleReader;
			
			// The steps below read dataSource and bibleReader, so those fields must be set first,
			// as they are just above.
			bindTagsVisibility();
			loadReferenceData();
			loadCategory();
			showTitle();
			setupTags();
			showLastModified();
		}
	}
}
