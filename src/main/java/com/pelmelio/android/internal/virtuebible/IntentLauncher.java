/*
 * Static helpers that build and start the app's activity intents. Each method fills an Intent with
 * an action string and extras keyed by the app's package prefix, then launches it. Methods that
 * take a requestCode use startActivityForResult, so the caller's onActivityResult receives the
 * outcome. The chapter openers form a chain of defaults: openChapter uses location 1,
 * openChapterWithScroll uses scroll type 0, and openChapterAtLocation turns on history. All of
 * them end in openReader. The only state is a debug flag read once when the class loads.
 */
package com.pelmelio.android.internal.virtuebible;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pelmelio.android.virtuebiblefe.ui.ChapterPickerActivity;
import com.pelmelio.android.virtuebiblefe.ui.HomeActivity;
import com.pelmelio.android.virtuebiblefe.ui.LibraryTabActivity;
import com.pelmelio.android.virtuebiblefe.ui.MarkerCategoryEntryActivity;
import com.pelmelio.android.virtuebiblefe.ui.MarkerEntryTabActivity;
import com.pelmelio.android.virtuebiblefe.ui.MarkerNotesTabActivity;
import com.pelmelio.android.virtuebiblefe.ui.MemorizerLearnActivity;
import com.pelmelio.android.virtuebiblefe.ui.MemorizerListActivity;
import com.pelmelio.android.virtuebiblefe.ui.SearchActivity;
import com.pelmelio.android.virtuebiblefe.ui.SelectBookActivity;
import com.pelmelio.android.virtuebiblefe.ui.SettingsActivity;
import com.pelmelio.android.virtuebiblefe.ui.ViewHistoryActivity;
import com.pelmelio.android.virtuebiblefe.ui.ViewSearchResultsActivity;

public class IntentLauncher {
	/**
	 * Read once at class load, so a later change to the debug setting does not affect logging
	 * here.
	 */
	private final static boolean debugEnabled = AppConfig.isDebug();

	/**
	 * Same as openBibleManagerFor with no bible name, so no name extra is added.
	 */
	public static void openBibleManager(Activity owner) {
		openBibleManagerFor(owner, null);
	}
	
	/**
	 * Shares MarkerCategoryEntryActivity with startEditMarkerCategory. The two differ only by the
	 * ADD or EDIT action and the category id extra that EDIT carries.
	 */
	public static void startAddMarkerCategory(Activity owner, int requestCode) {
		Intent i = new Intent(owner, MarkerCategoryEntryActivity.class);
		i.setAction("com.pelmelio.android.virtuebiblefe.ADD");
		owner.startActivityForResult(i, requestCode);
	}
	
	/**
	 * initialPosition is passed unchanged as an int extra for the list screen.
	 */
	public static void startMemorizerList(Activity owner, int requestCode, int initialPosition) {
		Intent i = new Intent(owner, MemorizerListActivity.class);
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_initial_position", initialPosition);
		owner.startActivityForResult(i, requestCode);
	}
	
	public static void startEditMarkerCategory(Activity owner, long categoryId, int requestCode) {
		Intent i = new Intent(owner, MarkerCategoryEntryActivity.class);
		i.setAction("com.pelmelio.android.virtuebiblefe.EDIT");
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_category_id", categoryId);
		owner.startActivityForResult(i, requestCode);
	}
	
	/**
	 * A null data URI is left unset. CLEAR_TOP brings an existing library screen forward and
	 * removes every screen above it.
	 */
	public static void showDownloads(Activity owner, Uri data) {
		Intent i = new Intent(owner, LibraryTabActivity.class);
		if (data != null) {
			i.setData(data);
		}
		i.setAction("com.pelmelio.android.virtuebiblefe.SHOW_DOWNLOADS");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.startActivity(i);
	}
	
	/**
	 * The location is sent in its serialized form, so the receiving screen must parse it back. A
	 * null location throws here.
	 */
	public static void startAddMarker(Activity owner, MarkerLocation location, int requestCode) {
		Intent i = new Intent(owner, MarkerEntryTabActivity.class);
		i.setAction("com.pelmelio.android.virtuebiblefe.ADD");
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_markerlocation", location.serialize());
		owner.startActivityForResult(i, requestCode);
	}

	/**
	 * A null or empty name adds no extra, so the receiver gets the same intent as from
	 * openBibleManager.
	 */
	public static void openBibleManagerFor(Activity owner, String bibleName) {
		Intent i = new Intent(owner, LibraryTabActivity.class);
		i.setAction("com.pelmelio.android.virtuebiblefe.MANAGE_BIBLES");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//makes any activity above this be cleared and has the effect of putting an existing one in front
		if (!TextUtils.isEmpty(bibleName)) {
			i.putExtra("com.pelmelio.android.virtuebiblefe.extra_bible_name", bibleName);
		}
		owner.startActivity(i);
	}
	
	public static void openSelectBook(Context context) {
		Intent i = new Intent(context, SelectBookActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//brings an existing instance to the front of the stack
		context.startActivity(i);		
	}
	
	/**
	 * book goes out as an int extra with no range check here.
	 */
	public static void openChapterPicker(Context context, int book) {
		Intent i = new Intent(context, ChapterPickerActivity.class);
		i.setAction("com.pelmelio.android.virtuebiblefe.PICK_CHAPTER");
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_book", book);
		context.startActivity(i);	
	}

	/**
	 * Example: openChapter(ctx, 1, 3) ends as openReader(ctx, 1, 3, 0, 1, true).
	 */
	public static void openChapter(Context context, int book, int chapter) {
		openChapterWithScroll(context, book, chapter, 1);
	}
	
	public static void openChapterWithScroll(Context context, int book, int chapter, int location) {
		openChapterAtLocation(context, book, chapter, 0, location);		
	}
	
	public static void openChapterAtLocation(Context context, int book, int chapter, int scrollType, int location) {
		openReader(context, book, chapter, scrollType, location, true);
	}
	
	/**
	 * Uses an implicit action rather than a class, so the reader is resolved through intent
	 * filters. REORDER_TO_FRONT brings an already running reader forward instead of creating
	 * another instance.
	 */
	public static void openReader(Context context, int book, int chapter, int scrollType, int location, boolean addToHistory) {
		Intent i = new Intent("com.pelmelio.android.virtuebiblefe.READ_BIBLE");
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_book", book);
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_chapter", chapter);
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_initial_scrolltype", scrollType);
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_initial_location", location);
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_add_history", addToHistory);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(i);
	}
	
	public static void openReaderAt(Context context, MarkerLocation location) {
		openReaderAtWithHistory(context, location, true);
	}
	
	/**
	 * Unpacks the marker's book, chapter, type and location; the marker type becomes the reader's
	 * scroll type.
	 */
	public static void openReaderAtWithHistory(Context context, MarkerLocation location, boolean addToHistory) {
		openReader(context,  
				location.getBook(),  
				location.getChapter(),  
				location.getType(),  
				location.getLocation(),  
				addToHistory
		);
	}
	

	/**
	 * searchFilter must be non-null. Its match mode and book range are sent as separate extras.
	 */
	public static void showSearchResults(Context context, String searchText, SearchFilter searchFilter) {
		if (debugEnabled) {
			Log.v("IntentSwitchBoard", "showSearchResults()");
		}
		
		Intent i = new Intent(context, ViewSearchResultsActivity.class);
		i.setAction("com.pelmelio.android.virtuebiblefe.SEARCH");
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_searchtext", searchText);
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_searchoption", searchFilter.matchMode);
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_searchscope", searchFilter.bookRange);
		context.startActivity(i);
		
	}

	public static void showMarkerNotes(Activity owner) {
		Intent i = new Intent(owner, MarkerNotesTabActivity.class);
		i.setAction("com.pelmelio.android.virtuebiblefe.VIEW_MARKER");
		owner.startActivity(i);
	}

	/**
	 * Reuses the marker entry screen with the EDIT action and a note id, where startAddMarker
	 * sends a serialized location instead.
	 */
	public static void startEditMarkerNote(Activity owner, long noteId, int requestCode) {
		Intent i = new Intent(owner, MarkerEntryTabActivity.class);
		i.setAction("com.pelmelio.android.virtuebiblefe.EDIT");
		i.putExtra("com.pelmelio.android.virtuebiblefe.extra_markernote_id", noteId);
		owner.startActivityForResult(i, requestCode);
	}


	public static void openSearch(Context context) {
		Intent i = new Intent(context, SearchActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);	
	}

	public static void openViewHistory(Activity owner) {
		Intent i = new Intent(owner, ViewHistoryActivity.class);
		owner.startActivity(i);	
	}
	
	public static void openHome(Context context) {
		Intent i = new Intent(context, HomeActivity.class);
		// NEW_TASK lets this start from a non-activity context. With CLEAR_TOP, an existing home
		// screen is brought forward and the screens above it are closed.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	public static void openMemorizerLearn(Activity owner) {
		Intent i = new Intent(owner, MemorizerLearnActivity.class);
		owner.startActivity(i);
	}	

	public static void openSettings(Activity owner) {
		Intent i = new Intent(owner, SettingsActivity.class);
		owner.startActivity(i);
	}
}
