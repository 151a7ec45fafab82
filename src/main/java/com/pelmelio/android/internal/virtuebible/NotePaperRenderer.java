/*
 * Paints a lined-notepaper background for a TextView that implements PaperStyle. It draws an
 * optional paper fill, a ruled line under each text line and more lines down to the view's bottom,
 * then a shadowed, rounded margin strip on the left. Paints and rectangles are made once and
 * reused on each draw, while style values are re-read every draw. A style object that is not a
 * TextView gets nothing drawn.
 */
package com.pelmelio.android.internal.virtuebible;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

public class NotePaperRenderer {
    NotePaperRenderer(PaperStyle paperStyle) {
        this.paperStyle = paperStyle;
        this.lineStroke = new Paint();
        lineStroke.setStyle(Paint.Style.STROKE);
        this.marginFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.marginFill.setStyle(Paint.Style.FILL);
        this.marginStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.marginStroke.setStyle(Paint.Style.STROKE);
        this.marginShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paperFill = new Paint();
        this.paperFill.setStyle(Paint.Style.FILL);
    }

    public void draw(Canvas canvas) {
        PaperStyle paper = paperStyle;

        if (paper instanceof TextView) {
            TextView view = (TextView) paper;
            int lineCount = view.getLineCount();
            int end = view.getHeight();
            int viewWidth = view.getWidth();
            // getLineBounds returns the baseline of the given line, here the last one. For a view
            // 500 px high, with that baseline at 100 and 40 px lines, extraLines is (500 - 100) /
            // 40 = 10.
            int baseline = view.getLineBounds(lineCount - 1, null);
            int lineHeight = view.getLineHeight();
            int extraLines = (end - baseline) / lineHeight;

            int paperColor = paper.getPaperColor();
            // A fully transparent paper color means no paper: nothing is filled, and the default
            // line color becomes light gray.
            boolean hasPaperColor = Color.alpha(paperColor) != 0;
            if (hasPaperColor) {
                // Type 0 fills flat and type 1 with a vertical gradient; any other type leaves the
                // canvas unfilled.
                switch (paper.getPaperColorType()) {
                    case 0: {
                        // plain fill
                        canvas.drawColor(paperColor);
                        } break;
                    case 1: {
                        // vertical gradient
                        Paint paperFill = this.paperFill;

                        RectF pathBounds = this.pathBounds;
                        pathBounds.set(0, 0, viewWidth, end);
                        paperFill.setShader(PaperColors.createRectShader(pathBounds, paperColor));
                        // The rectangle reaches scrollY below the view height so scrolled content
                        // stays covered. The gradient spans only 0 to the view height and clamps
                        // its last color beyond that.
                        canvas.drawRect(0, 0, viewWidth, end + view.getScrollY(), paperFill);
                        }
                        break;
                }
            }

            if (paper.getShouldDrawLine()) {
                Paint strokePaint = this.lineStroke;
                int lineColor = paper.getLineColor();

                // A line color of 0 means none was set, so a default is chosen; with paper it is
                // the paper color with 15% less brightness.
                if (lineColor == 0) {
                    if (!hasPaperColor) {
                        lineColor = Color.LTGRAY;
                    } else {
                        lineColor = PaperColors.darken(paperColor, 0.15f);
                    }
                }
                strokePaint.setColor(lineColor);

                /**
                 * Gets the total amount of left-side padding added to the view width.
                 */
                int startX = view.getPaddingLeft();

                /**
                 * Right end of the lines, inside the right-side padding.
                 */
                int stopX = viewWidth - view.getPaddingRight();

                for (int i = 0; i < lineCount; ++i) {
                    int x = view.getLineBounds(i, null);
                    canvas.drawLine(startX, x + 1, stopX, x + 1, strokePaint);
                }
                // The loop runs extraLines + 1 times starting at j = 0, which is the last text
                // line again. With the numbers above it draws at 101, 141, ... 501.
                for (int j = 0; j <= extraLines; ++j) {
                    int y = j * lineHeight + baseline;
                    canvas.drawLine(startX, y + 1, stopX, y + 1, strokePaint);
                }
            }

            // The margin is drawn after the lines, so its shadow falls onto them.

            if (paper.getShouldDrawMargin()) {
                int marginWidth = paper.getMarginWidth();
                int marginColor = paper.getMarginColor();

                int marginHeightPadding;

                int marginTop;
                int marginBottom;

                int layoutHeight = view.getLayout().getHeight();
                // The strip covers the taller of the view and the laid-out text plus one line. It
                // is inset 5 px top and bottom when taller than 10 px, so 500 gives 5 to 495.
                int marginHeight = Math.max(end, layoutHeight + lineHeight);
                if (marginHeight > 10) {
                    marginHeightPadding = 5;
                    marginTop = marginHeightPadding;
                    marginBottom = marginHeight - marginHeightPadding;
                } else {
                    marginTop = 0;
                    marginBottom = marginHeight;
                }

                RectF rect = this.marginBounds;

                // Starting 3 px left of the canvas hides the strip's left rounded corners, so only
                // its right side shows rounded.
                float indent = -3;
                rect.set(indent, marginTop, marginWidth, marginBottom);

                Paint shadow = this.marginShadow;
                // The shadow pass is drawn first, 1 px down and right with a 1.5 px blur, and the
                // fill then covers all but its offset edge.
                shadow.setShadowLayer(1.5f, 1, 1, Color.BLACK);
                canvas.drawRoundRect(rect, 3, 3, shadow);

                Paint fillPaint = this.marginFill;
                fillPaint.setShader(PaperColors.createRectShader(rect, marginColor));
                canvas.drawRoundRect(rect, 3, 3, fillPaint);

                Paint strokePaint = this.marginStroke;
                strokePaint.setColor(PaperColors.darken(marginColor, 0.35f));


                // The outline width scales with the strip: a 20 px margin gets a 4 px stroke.
                strokePaint.setStrokeWidth(marginWidth * 0.2f);

                canvas.drawRoundRect(rect, 3, 3, strokePaint);
            }
        }
    }

    private PaperStyle paperStyle;
    private final Paint lineStroke;
    private final Paint marginFill;
    private final Paint marginStroke;
    private final Paint marginShadow;
    private final Paint paperFill;

    /**
     * Bounds reused on every draw; each is set just before the shader or shape that uses it.
     */
    private final RectF pathBounds = new RectF();
    private final RectF marginBounds = new RectF();
}
