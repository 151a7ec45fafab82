/*
 * Shows a book name and chapter number in a title bar whose title block is a ViewSwitcher inflated
 * on demand by getTitleBlock. showBookChapter writes the new text into the switcher's hidden child
 * and then flips to it, optionally with a slide animation. setTitleClickListeners puts the same
 * handlers on both children so taps keep working after each flip. titleSwitcher stays null until
 * getTitleBlock has run, so the other methods depend on that call coming first.
 */
package com.pelmelio.android.virtuebiblefe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.AnimationProvider;
import com.pelmelio.android.internal.virtuebible.BibleBook;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.TitleBarWidget;
import com.pelmelio.android.virtuebiblefe.R;

public class ReadBibleTitleBarWidget extends TitleBarWidget {
	
	private static final boolean	debugMode			= AppConfig.isDebug();
	/**
	 * Created once when the class loads and shared by every instance of this widget.
	 */
	private static final Animation	slideInRightAnim	= AnimationProvider.createAnimation(R.anim.header_slide_in_right);
	private static final Animation	slideInLeftAnim		= AnimationProvider.createAnimation(R.anim.header_slide_in_left);
	private static final Animation	slideOutRightAnim	= AnimationProvider.createAnimation(R.anim.header_slide_out_right);
	private static final Animation	slideOutLeftAnim	= AnimationProvider.createAnimation(R.anim.header_slide_out_left);
	private ViewSwitcher			titleSwitcher;
	
	public ReadBibleTitleBarWidget(final Context context) {
		this(context, null);
	}
	
	public ReadBibleTitleBarWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void readAttributes(final AttributeSet attrs) {
		// Assigned before delegating, so anything the superclass call sets to these flags is not
		// overwritten afterwards.
		showHelp = false;
		showSelect = true;
		super.readAttributes(attrs);
	}
	
	/** Assigns the book and chapter click handlers to both title views in the switcher. */
	public void setTitleClickListeners(final View.OnClickListener bookListener, final View.OnClickListener chapterListener) {
		// Both children get the listeners because showBookChapter alternates which one is visible;
		// setting only the current view would leave the other unresponsive after the next flip.
		final ViewSwitcher switcher = titleSwitcher;
		final View currentView = switcher.getCurrentView();
		((TextView) currentView.findViewById(R.id.bookview)).setOnClickListener(bookListener);
		((TextView) currentView.findViewById(R.id.chapterview)).setOnClickListener(chapterListener);
		final View nextView = switcher.getNextView();
		((TextView) nextView.findViewById(R.id.bookview)).setOnClickListener(bookListener);
		((TextView) nextView.findViewById(R.id.chapterview)).setOnClickListener(chapterListener);
	}
	
	/** Updates the switcher to display new content. animationType: 1 (slide for next), 2 (slide for previous), anything else (no animation) */
	public void showBookChapter(final BibleReader bible, final int bookId, final int chapterId, final int animationType) {
		// Ids up to and including 39 get the red background, and all higher ids get the blue one.
		if (bookId <= 39)
			setBackgroundResource(R.drawable.titlebar_bg_red);
		else
			setBackgroundResource(R.drawable.titlebar_bg_blue);
		
		final BibleBook book = bible.getBook(bookId);
		
		// A chapter of 0 or below is shown as 1, so chapterId 0 displays "1".
		final int displayChapter = (chapterId <= 0) ? 1 : chapterId;
		
		final ViewSwitcher switcher = titleSwitcher;
		// The text goes into the hidden child first, so the old title stays on screen until
		// showNext reveals the new one.
		final View nextView = switcher.getNextView();
		final TextView bookview = (TextView) nextView.findViewById(R.id.bookview);
		final TextView chapterview = (TextView) nextView.findViewById(R.id.chapterview);
		bookview.setText(book.getName());
		chapterview.setText(Integer.toString(displayChapter));
		
		// Type 1 pairs slide-in-right with slide-out-left, and type 2 uses the reverse pair; any
		// other value clears both, so the flip is instant.
		switch (animationType) {
			case 1:
				switcher.setInAnimation(slideInRightAnim);
				switcher.setOutAnimation(slideOutLeftAnim);
			break;
			case 2:
				switcher.setInAnimation(slideInLeftAnim);
				switcher.setOutAnimation(slideOutRightAnim);
			break;
			default:
				switcher.setInAnimation(null);
				switcher.setOutAnimation(null);
			break;
		}
		switcher.showNext();
	}
	
	public ViewSwitcher getBookSelector() {
		return titleSwitcher;
	}
	
	@Override
	protected View getTitleBlock() {
		if (titleSwitcher == null)
			titleSwitcher = (ViewSwitcher) LayoutInflater.from(getContext()).inflate(R.layout.widget_readbibletitleblock, this, false);
		return titleSwitcher;
	}
}
