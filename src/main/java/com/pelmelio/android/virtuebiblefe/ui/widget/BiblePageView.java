/*
 * Scrollable container for one Bible page: it inflates a BibleTextView plus a header stub and
 * shows either a centered loading message or left-aligned spannable content. A scroll to a verse
 * or character offset is stored first and applied from onGlobalLayout, because the text Layout
 * only exists once layout has run. Key events go first to the text view and then to ScrollView's
 * scroll keys. Touches are always consumed so that the drag reaches the scroll logic.
 */
package com.pelmelio.android.virtuebiblefe.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.DebugLog;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.virtuebiblefe.R;
import com.pelmelio.android.virtuebiblefe.text.VerseNumberSpan;

public class BiblePageView extends ScrollView implements
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final boolean loggingEnabled = AppConfig.isDebug();

    private BibleTextView bibleTextView;

    private TextView headerTextView;

    /**
     * Shared by all instances and reloaded from the string resource by each constructor.
     */
    private static CharSequence loadingText;

    /**
     * 0 means location is a 1-based verse number, 1 means a character offset; any other value
     * scrolls nothing and just unregisters the listener.
     */
    private int locationType;

    private int location;

    public BiblePageView(Context context) {
        this(context, null);
    }

    public BiblePageView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public BiblePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.biblepage_contentview, this, true);

        loadingText = getContext().getText(R.string.text_loadingChapter);
        bibleTextView = (BibleTextView) findViewById(R.id.bpv_tv);

        setFocusable(false);
    }

    public void showLoadingText() {
        bibleTextView.setGravity(Gravity.CENTER);
        bibleTextView.setText(loadingText);
    }

    /**
     * Stores the target and registers for the next global layout; the scroll happens there and not
     * here.
     */
    public void scrollToLocation(final int locationType, final int location) {
        if (loggingEnabled) {
            DebugLog.logCall("BiblePageView", "scrollToLocation",
                    "locationType, location", locationType, location);
        }
        this.locationType = locationType;
        this.location = location;
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void showContent(final CharSequence textContent) {
        // Must stay spannable, because onGlobalLayout casts getText() to Spanned to find verse
        // spans.
        bibleTextView.setGravity(Gravity.LEFT);
        // Keep the text spannable so its spans can be read later
        bibleTextView.setText(textContent, TextView.BufferType.SPANNABLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (loggingEnabled) {
            DebugLog.logCall("BiblePageView", "dispatchKeyEvent", "event",
                    event);
        }

        boolean handled = getTextView().dispatchKeyEvent(event);
        if (!handled) {
            if (loggingEnabled) {
                Log.d("BiblePageView", "handled=" + handled);
            }
            handled = executeKeyEvent(event);
        }
        return handled;
    }

    /**
     * Lazily inflates the header, so calling this also makes the header visible.
     */
    public TextView getHeaderTextView() {
        if (headerTextView == null) {
            setHeaderViewVisibility(true);
        }
        return headerTextView;
    }

    public CharSequence getText() {
        return bibleTextView.getText();
    }

    public BibleTextView getTextView() {
        return bibleTextView;
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (loggingEnabled) {
            Log.v("BiblePageView", "onAnimationEnd()");
        }
        setVerticalScrollBarEnabled(true);
        invalidate();
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if (loggingEnabled) {
            Log.v("BiblePageView", "onAnimationStart()");
        }
        setVerticalScrollBarEnabled(false);
        invalidate();
    }

    /**
     * While the text is empty, the listener stays registered so the scroll is retried after a
     * later layout with content.
     */
    @Override
    public void onGlobalLayout() {
        if (loggingEnabled) {
            Log.v("BiblePageView", "onGlobalLayout()");
        }
        CharSequence chars = getText();
        Spanned inputText = (Spanned) chars;

        if (!TextUtils.isEmpty(inputText)) {

            switch (locationType) {
                // For example, location 3 selects the third VerseNumberSpan; if fewer than 3
                // exist, it returns with the listener kept so a later layout can retry.
                case 0: { // location is a verse number
                    VerseNumberSpan verseNbSpans[] = inputText.getSpans(0,
                            inputText.length(), VerseNumberSpan.class);
                    if (verseNbSpans == null || verseNbSpans.length == 0
                            || verseNbSpans.length < location) {
                        return;
                    }

                    VerseNumberSpan vns = verseNbSpans[location - 1];

                    if (vns != null) {
                        int start = inputText.getSpanStart(vns);

                        Layout layout = getTextView().getLayout();
                        int line = layout.getLineForOffset(start);
                        // Scroll to one line before the verse number, or to the top for the
                        // first line
                        if (line > 0) {
                            line -= 1;
                        }
                        int top = layout.getLineTop(line);
                        // The layout's line tops are relative to the text, so the scroll view's
                        // top padding is added.
                        scrollTo(getScrollX(), top + getPaddingTop());
                        break;
                    }
                    return;
                }
                case 1: { // location is a character offset
                    Layout layout = getTextView().getLayout();
                    int line = layout.getLineForOffset(location);
                    int top = layout.getLineTop(line);
                    scrollTo(getScrollX(), top + getPaddingTop());
                    break;
                }
            }
            // Reached after a character-offset scroll, a verse scroll, or an unknown type; the
            // request is one-shot from here on.
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consume every touch event.
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * The stub is inflated only on the first request to show the header, with the large font size
     * read at that moment; hiding before then is a no-op.
     */
    public void setHeaderViewVisibility(boolean visible) {
        if (visible) {
            if (headerTextView == null) {
                ViewStub headerStub = (ViewStub) findViewById(R.id.stub_header);
                headerTextView = (TextView) headerStub.inflate();
                headerTextView.setTextSize(Preferences.getStylePrefs()
                        .getLargeFontSize());
            }
            headerTextView.setVisibility(VISIBLE);
        } else if (headerTextView != null) {
            headerTextView.setVisibility(GONE);
        }
    }

    public void setTextSingleLine(boolean singleLine) {
        // Single-line mode cuts off overflowing text with an ellipsis at the end, and clearing it
        // removes the ellipsis.
        bibleTextView.setSingleLine(singleLine);
        if (singleLine) {
            bibleTextView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            bibleTextView.setEllipsize(null);
        }
    }

    public void setTextSize(int textSize) {
        bibleTextView.setTextSize(textSize);
    }

    public void setTextViewVisibility(boolean visible) {
        if (visible) {
            bibleTextView.setVisibility(VISIBLE);
        } else {
            bibleTextView.setVisibility(GONE);
        }
    }

}
