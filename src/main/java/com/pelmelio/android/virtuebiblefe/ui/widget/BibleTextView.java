/*
 * TextView that paints shapes behind its text before drawing the text itself. It first paints
 * PathPainter highlight spans on the visible lines. Then it paints either the multi-verse
 * selection described by TextPatterns.multiverseSelection or, when that draws nothing, the normal
 * text selection. Each shape comes from Layout.getSelectionPath into one static Path drawn with
 * static Paints, all shared by every instance. The stroke colour is therefore whatever setupView
 * set last.
 */
package com.pelmelio.android.virtuebiblefe.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.pelmelio.android.internal.virtuebible.AppConfig;
import com.pelmelio.android.internal.virtuebible.MultiverseSelectionSpan;
import com.pelmelio.android.internal.virtuebible.PaperColors;
import com.pelmelio.android.internal.virtuebible.PathPainter;
import com.pelmelio.android.internal.virtuebible.Preferences;
import com.pelmelio.android.internal.virtuebible.TextPatterns;
import com.pelmelio.android.internal.virtuebible.VerseMovementMethod;
import com.pelmelio.android.internal.virtuebible.VerseTextSpan;
import com.pelmelio.android.virtuebiblefe.R;

public class BibleTextView extends TextView {

    private static final boolean loggingEnabled = AppConfig.isDebug();

    /**
     * Reused for every clip-bounds query to avoid allocating during draw; access is wrapped in
     * synchronized.
     */
    private static final Rect clipBounds = new Rect();

    private static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shared scratch path; each draw step resets it before filling it again.
     */
    private static final Path selectionPath;

    private static final Paint selectionFillPaint;

    private static final Paint selectionStrokePaint;

    private final int selectionColor;

    static {
        fillPaint.setStyle(Paint.Style.FILL);

        selectionPath = new Path();

        selectionFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionStrokePaint.setStyle(Paint.Style.STROKE);
        // A 2 px outline with rounded joins, drawn around the shaded fill.
        selectionStrokePaint.setStrokeWidth(2.0f);
        selectionStrokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public BibleTextView(Context context) {
        this(context, null);
    }

    public BibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        selectionColor = context.getResources().getColor(R.color.selectionColor);
        setupView();
    }

    /**
     * Returns true only when it painted; false makes onDraw fall back to the ordinary selection.
     * The span's two indexes are 1-based positions in the VerseTextSpan array.
     */
    private boolean drawMultiSelection(Canvas canvas) {

        if (loggingEnabled) {
            Log.v("BibleTextView", "drawMultiSelection()");
        }

        int tempTop;
        int clipTop;
        int clipBottom;
        int height;
        synchronized (clipBounds) {
            if (!canvas.getClipBounds(clipBounds)) {
                return false;
            }
            tempTop = clipBounds.top;
            clipTop = tempTop <= 0 ? 0 : tempTop;
            clipBottom = clipBounds.bottom;
        }

        Layout layout = getLayout();
        height = layout.getLineTop(getLineCount());

        clipBottom = clipBottom >= height ? height : clipBottom;

        CharSequence chars = getText();
        if (TextUtils.isEmpty(chars) || !(chars instanceof Spanned)) {
            return false;
        }

        Spanned inputText = (Spanned) chars;
        MultiverseSelectionSpan selectionSpan = TextPatterns.multiverseSelection;
        // A negative start means the shared selection span is not attached to this view's text.
        if (inputText.getSpanStart(selectionSpan) < 0) {
            return false;
        }

        if (selectionSpan.isUnselected()) {
            return false;
        }

        int len = getText().length();

        int p = selectionSpan.getIndex();
        int q = selectionSpan.getDefaultIndex();
        // For example, index 5 with default index 2 becomes p=2 and q=5; with only 4 verse spans,
        // q is clamped to 4 and the path runs from the start of the second span to the end of the
        // fourth.
        if (q < p) {
            // Order the two indexes so that p is the lower one.
            tempTop = p;
            p = q;
            q = tempTop;
        }

        int selStart, selEnd;

        VerseTextSpan verseSpans[] = inputText.getSpans(0, len, VerseTextSpan.class);

        if (verseSpans == null || verseSpans.length == 0) {
            return false;
        }
        len = verseSpans.length;
        if (len < p) {
            return false;
        }

        if (len < q) {
            q = len;
        }

        selStart = inputText.getSpanStart(verseSpans[p - 1]);
        selEnd = inputText.getSpanEnd(verseSpans[q - 1]);

        Path selectionPath = BibleTextView.selectionPath;
        selectionPath.reset();
        // The path is in layout coordinates, so the canvas is shifted by the left padding before
        // drawing.
        layout.getSelectionPath(selStart, selEnd, selectionPath);
        final Shader shader = PaperColors.createPathShader(selectionPath,
                selectionColor);
        selectionFillPaint.setShader(shader);

        canvas.save();
        canvas.translate(getPaddingLeft(), 0.0f);
        // The stroke is drawn first and the fill over it, so the fill covers the inner half of the
        // outline.
        canvas.drawPath(selectionPath, selectionStrokePaint);
        canvas.drawPath(selectionPath, selectionFillPaint);
        canvas.restore();

        return true;
    }

    /**
     * Perform setup on this instance once it has been created.
     */
    private void setupView() {
        // The movement method handles touches on verses, and the stroke colour is this view's
        // selection colour darkened by 0.15 with a drop shadow.
        setBackgroundDrawable(null);
        setMovementMethod(VerseMovementMethod.getInstance());

        applyPreferences();

        setFocusable(false);

        selectionStrokePaint.setColor(PaperColors.darken(selectionColor, .15f));
        selectionStrokePaint.setShadowLayer(1.5f, 0.0f, 1.5f, Color.BLACK);
    }

    /**
     * Paints the TextView's own selection range using the same path and paints as the multi-verse
     * selection.
     */
    private void drawSelection(Canvas canvas) {

        if (loggingEnabled) {
            Log.v("BibleTextView", "drawSelection()");
        }

        Layout layout = getLayout();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        Path selectionPath = BibleTextView.selectionPath;
        selectionPath.reset();
        layout.getSelectionPath(start, end, selectionPath);
        final Shader shader = PaperColors.createPathShader(selectionPath,
                selectionColor);
        selectionFillPaint.setShader(shader);

        canvas.save();
        canvas.translate(getPaddingLeft(), 0.0f);
        canvas.drawPath(selectionPath, selectionStrokePaint);
        canvas.drawPath(selectionPath, selectionFillPaint);
        canvas.restore();
    }

    private void drawHighlights(Canvas canvas) {
        /*
         * This is a trick to get the offsets of the currently displayed
         * portion.
         */
        int tempTop;
        int clipTop;
        int clipBottom;
        int height;
        synchronized (clipBounds) {
            if (!canvas.getClipBounds(clipBounds)) {
                return;
            }
            tempTop = clipBounds.top;
            // Clip top is clamped to 0 and bottom to the text height, and both are converted to
            // lines and then character offsets; for example, a clip of 400–1200 px with a text
            // height of 900 queries spans between the lines at y=400 and y=900.
            clipTop = tempTop <= 0 ? 0 : tempTop;
            clipBottom = clipBounds.bottom;
        }

        Layout layout = getLayout();
        height = layout.getLineTop(getLineCount());

        clipBottom = clipBottom >= height ? height : clipBottom;

        int lineTop = layout.getLineForVertical(clipTop);
        int lineBottom = layout.getLineForVertical(clipBottom);
        int start = layout.getLineStart(lineTop);
        int end = layout.getLineEnd(lineBottom);

        CharSequence chars = getText();
        if (TextUtils.isEmpty(chars) || !(chars instanceof Spanned)) {
            return;
        }
        Spanned inputText = (Spanned) chars;

        PathPainter painters[] = inputText.getSpans(start, end,
                PathPainter.class);
        if (painters == null || painters.length == 0) {
            return;
        }
        int length = painters.length;

        Path selectionPath = BibleTextView.selectionPath;
        Paint paint = fillPaint;
        for (int i = 0; i < length; i++) {
            selectionPath.reset();
            // The paint is reset for each painter so that settings from one highlight do not leak
            // into the next.
            paint.reset();

            PathPainter painter = painters[i];
            int spanStart = inputText.getSpanStart(painter);
            int spanEnd = inputText.getSpanEnd(painter);
            layout.getSelectionPath(spanStart, spanEnd, selectionPath);

            canvas.save();
            canvas.translate(getPaddingLeft(), 0.0f);
            painter.draw(canvas, selectionPath, paint);
            canvas.restore();
        }
    }

    /**
     * Applies the typeface and text size from the style preferences.
     */
    public void applyPreferences() {
        Typeface typeface = Preferences.getStylePrefs().getDefaultTypeface();
        Typeface currentType = getTypeface();
        if (currentType != typeface) {
            setTypeface(typeface);
        }
        int size = Preferences.getStylePrefs().getFontSize();
        if (getTextSize() != size) {
            setTextSize(size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loggingEnabled) {
            Log.v("BibleTextView", "onDraw()");
        }
        // The order matters: highlights, then the selection, then super draws the text on top of
        // both.
        drawHighlights(canvas);
        if (!drawMultiSelection(canvas)) {
            if (hasSelection()) {
                drawSelection(canvas);
            }
        }
        super.onDraw(canvas);
    }

}
