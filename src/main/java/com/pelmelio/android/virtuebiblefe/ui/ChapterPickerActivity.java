/*
 * Lets the user pick a chapter and then a verse of one book using an on-screen number pad.
 * onCreate reads the book number and action from the intent, loads the book from a reader, and
 * opens either the chapter step or the verse step. Each step clears the input, sets the pad's
 * maximum from the reader's chapter or verse count, sets the title, and binds the done button to a
 * listener for the typed number. Static accessors let the pad and listeners read and set the
 * selected number and chapter, and switch steps. The reader is closed in onDestroy.
 */
package com.pelmelio.android.virtuebiblefe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.BibleBook;
import com.pelmelio.android.internal.virtuebible.BibleReader;
import com.pelmelio.android.internal.virtuebible.ChapterGoClickListener;
import com.pelmelio.android.internal.virtuebible.ChapterPadButtonListener;
import com.pelmelio.android.internal.virtuebible.ChapterSetClickListener;
import com.pelmelio.android.internal.virtuebible.ReaderFactory;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.ui.widget.StandardTitleBarWidget;

public class ChapterPickerActivity extends Activity {
    
    private static final boolean debug = AppConfig.isDebug();
    
    private StandardTitleBarWidget titleBar;

    private LinearLayout topPanel;

    private TextView titleText;
    private Button doneButton;

    /**
     * Only the static getSelectedNumber and setSelectedNumber accessors read or write it.
     */
    private int selectedNumber;

    private View dialPad;

    private EditText numberInput;

    private ChapterPadButtonListener numberPadController;

    private TextView rangeText;

    /**
     * Set by showVerses and, for the verse action, from the intent in onCreate.
     */
    private int chapter;

    private BibleReader dataStore;

    private BibleBook book;
    
    /**
     * Reads from dataStore, so it must run after the reader is created in onCreate.
     */
    private BibleBook loadBook(Context context, int bookNumber) {
        if (debug)
            Log.v("ChapterPickerDialog", "getBookName()");
        return dataStore.getBook(bookNumber);
    }
    
    /**
     * The same end value sets the pad's maximum and fills the range text; for example, 50 is
     * passed to format_range as its argument.
     */
    private void showRange(int end) {
        numberPadController.setMaxRange(end);
        rangeText.setText(String.format(getResources().getString(R.string.format_range), end));
    }
    
    /**
     * Show the chapter selection
     */
    private void showChapterSelection() {
        titleBar.setTitle(R.string.text_selectChapter);
        // Reset number input
        EditText numberInput = this.numberInput;
        BibleBook book = this.book;
        // Clearing the input drops any number typed in the previous step.
        numberInput.setText(null);
        numberInput.setHint(R.string.text_selectChapter);
        
        // Set the current chapter range
        int end = dataStore.getChapterCount(book.getOrder());
        showRange(end);
        
        // Set the title
        titleText.setText(book.getName());
        
        // Set up the selection handler
        doneButton.setOnClickListener(new ChapterSetClickListener(this, numberInput, book));

        // Setup the select verse shortcut
        Button mode = (Button) dialPad.findViewById(R.id.btnMode);
        mode.setText(R.string.verse);
        // The mode button's label and tag are set per step; showVerses gives it a different label
        // and tag.
        mode.setTag(Integer.valueOf(1000));
    }

    /**
     * Show a verse selection dialog
     */
    private void showVerses(int chapter) {
        titleBar.setTitle(R.string.text_selectVerse);

        // Stored so listeners can read it back through getChapter.
        this.chapter = chapter;

        // Reset number input
        EditText numberInput = this.numberInput;
        BibleBook book = this.book;
        numberInput.setText(null);
        numberInput.setHint(R.string.text_selectVerse);

        // Set the current verse range
        int end = dataStore.getVerseCount(book.getOrder(), chapter);
        showRange(end);

        // Set the title
        titleText.setText(book.getName() + " " + chapter);

        // Set up the selection handler
        doneButton.setOnClickListener(new ChapterGoClickListener(this, numberInput, book));

        // Setup the select chapter shortcut
        Button mode = (Button) dialPad.findViewById(R.id.btnMode);
        mode.setText(R.string.back);
        mode.setTag(Integer.valueOf(10001));
    }

    /**
     * Pick a chapter
     */
    private void pickChapter() {
        if (debug)
            Log.v("ChapterPickerDialog", "pickChapter()");
        showChapterSelection();
    }

    /**
     * Pick a verse
     * 
     * @param chapter the chapter
     */
    private void pickVerse(int chapter) {
        if (debug)
            Log.v("ChapterPickerDialog", "pickVerse()");
        showVerses(chapter);
    }
    
    // // Android Lifecycle Methods // //
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (debug)
            Log.v("ChapterPickerDialog", "onCreate()");
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_chapterpicker);
        
        titleBar = (StandardTitleBarWidget) findViewById(R.id.title_container);

        // Created before loadBook and the step methods, which all query it.
        dataStore = ReaderFactory.createReader(this);

        dialPad = findViewById(R.id.dialPad);
        numberInput = (EditText) dialPad.findViewById(R.id.number);
        numberInput.setCursorVisible(false);
        // Created before bindNumberButtons, which attaches this one controller to every pad
        // button.
        numberPadController = new ChapterPadButtonListener(this, numberInput);
        rangeText = (TextView) dialPad.findViewById(R.id.txtRange);
        titleText = (TextView) findViewById(R.id.title);
        doneButton = (Button) findViewById(R.id.btnDone);
        
        topPanel = (LinearLayout) findViewById(R.id.topPanel);
        
        Intent intent = getIntent();
        
        bindNumberButtons();
        // Defaults to book 1 when the extra is missing.
        int bookNumber = intent.getIntExtra("com.pelmelio.android.virtuebiblefe.extra_book", 1);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_chapterPicker);
        // Books numbered above 39 get the blue top panel and the rest the red one; the page
        // background is the same in both.
        if (bookNumber > 39) {
            topPanel.setBackgroundResource(R.drawable.popup_top_blue);
            layout.setBackgroundResource(R.drawable.bg_light_noise);
        } else {
            topPanel.setBackgroundResource(R.drawable.popup_top_red);
            layout.setBackgroundResource(R.drawable.bg_light_noise);
        }
        
        // Read the book
        book = loadBook(this, bookNumber);
        
        String action = intent.getAction();
        // If the action is neither pick action, no step runs, so the title, range and done button
        // stay unset.
        if ("com.pelmelio.android.virtuebiblefe.PICK_CHAPTER".equals(action)) {
            // Show chapters in current book
            pickChapter();
        } else if ("com.pelmelio.android.virtuebiblefe.PICK_VERSE".equals(action)) {
            // Read the chapter
            chapter = intent.getIntExtra("com.pelmelio.android.virtuebiblefe.extra_chapter", 1);
            pickVerse(chapter);
        }
    }

    @Override
    public void onDestroy() {
        if (debug)
            Log.v("ChapterPickerDialog", "onDestroy()");
        super.onDestroy();
        if (dataStore != null) {
            dataStore.close();
            dataStore = null;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        titleBar.refresh();
    }
    
    private void bindNumberButtons() {
        View dialPad = this.dialPad;   
        
        final ChapterPadButtonListener dialPadController = numberPadController;
        
        // Number PAD Buttons
        Button numbi;
        // Each digit button is tagged with its own value, 0 to 9.
        numbi = (Button) dialPad.findViewById(R.id.n0);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(0));
        numbi = (Button) dialPad.findViewById(R.id.n1);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(1));
        numbi = (Button) dialPad.findViewById(R.id.n2);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(2));
        numbi = (Button) dialPad.findViewById(R.id.n3);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(3));
        numbi = (Button) dialPad.findViewById(R.id.n4);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(4));
        numbi = (Button) dialPad.findViewById(R.id.n5);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(5));
        numbi = (Button) dialPad.findViewById(R.id.n6);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(6));
        numbi = (Button) dialPad.findViewById(R.id.n7);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(7));
        numbi = (Button) dialPad.findViewById(R.id.n8);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(8));
        numbi = (Button) dialPad.findViewById(R.id.n9);
        numbi.setOnClickListener(dialPadController);
        numbi.setTag(Integer.valueOf(9));
        
        numbi = (Button) dialPad.findViewById(R.id.btnClear);
        numbi.setOnClickListener(dialPadController);
        // The clear button gets a null tag, which sets it apart from the digit buttons.
        numbi.setTag(null);
        
        numbi = (Button) dialPad.findViewById(R.id.btnMode);
        numbi.setOnClickListener(dialPadController);
        // The starting tag equals the one showChapterSelection gives; showVerses replaces it.
        numbi.setTag(Integer.valueOf(1000));
    }
    
    public static int getSelectedNumber(ChapterPickerActivity chapterPickerActivity) {
        return chapterPickerActivity.selectedNumber;
    }
    
    public static int setSelectedNumber(ChapterPickerActivity chapterPickerActivity,
            int selectedNumber) {
        // Returns the value it stores, as setChapter does below.
        chapterPickerActivity.selectedNumber = selectedNumber;
        return selectedNumber;
    }
    
    public static int getChapter(ChapterPickerActivity chapterPickerActivity) {
        return chapterPickerActivity.chapter;
    }
    
    public static int setChapter(ChapterPickerActivity chapterPickerActivity, int chapter) {
        chapterPickerActivity.chapter = chapter;
        return chapter;
    }

    public static void showVerses(ChapterPickerActivity chapterPickerActivity, int chapter) {
        chapterPickerActivity.showVerses(chapter);
    }

    public static void showChapters(ChapterPickerActivity chapterPickerActivity) {
        chapterPickerActivity.showChapterSelection();
    }

    public static boolean isDebug() {
        return debug;
    }

}
