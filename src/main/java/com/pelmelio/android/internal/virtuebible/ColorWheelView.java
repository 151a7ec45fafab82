/*
 * Draws a hue ring, a center swatch and a gradient slider, and lets the user pick a color by
 * touch. Touching the ring sets the swatch to that hue and makes it the middle stop of the
 * black-to-white slider. Touching the slider then shades the swatch along that gradient. Lifting a
 * press that began and ended on the swatch reports its color, and drawing and touch share
 * coordinates centered on the wheel.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class ColorWheelView extends View {
	private final int[] sweepColors;
	private final int[] sliderColors;
	private Paint ringPaint;
	private Paint centerPaint;
	private Paint sliderPaint;
	private RectF sliderRect;
	private boolean centerHighlighted;
	private boolean centerTouched;
	private boolean sliderTouched;
	private boolean ringTouched;
	private ColorSelectionListener listener;
	/**
	 * Set in onMeasure: true when the width is at most the height, which puts the slider under the
	 * wheel instead of to its right.
	 */
	private static boolean portrait;
	private static int radius;
	private static int ringWidth;
	private static int centerRadius;
	private static int centerStrokeWidth;
	private static int padding;
	private static int sliderWidth;

	ColorWheelView(Context context, ColorSelectionListener callback, int defaultColor) {
		super(context);

		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dMetrics = new DisplayMetrics();
		Display d = windowManager.getDefaultDisplay();
		d.getMetrics(dMetrics);

		float dpi = dMetrics.density;

		// Sizes are in density-independent units, so at density 2 the outer radius is 200 pixels
		// and the ring is 64 pixels wide.
		radius = (int)(100 * dpi);
		ringWidth = (int)(32 * dpi);
		centerRadius = (int)(32 * dpi);
		centerStrokeWidth = (int)(5 * dpi);
		padding = (int)(10 * dpi);
		sliderWidth = (int)(32 * dpi);
		this.listener = callback;

		// Red at both ends lets the hue sweep close without a seam.
		this.sweepColors = new int[] {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
		this.sliderColors = new int[] {Color.BLACK, defaultColor, Color.WHITE};
		Shader s = new SweepGradient(0, 0, this.sweepColors, null);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(s);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(defaultColor);
		centerPaint.setStrokeWidth(centerStrokeWidth);
		this.sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.sliderPaint.setStyle(Paint.Style.FILL);
		this.sliderRect = null;
	}

	private static int measureDimension(int measureSpec, int contentSize) {
		int result = contentSize;
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.AT_MOST:
			result = Math.min(contentSize, specSize);
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}

		return result;
	}

	private int interpolate(int color1, int color2, float unit) {
		return color1 + Math.round(unit * (color2 - color1));
	}

	/**
	 * Splits unit into equal segments between stops and blends each channel linearly: with seven
	 * stops, 0.25 gives 1.5, which is halfway from stop 1 to stop 2.
	 */
	private int interpolateColor(final int[] colors, float unit) {
		int color;

		if (unit <= 0) {
			color = colors[0];
		}
		else if (unit >= 1) {
			color = colors[colors.length - 1];
		}
		else {
			float p = unit * (colors.length - 1);
			int i = (int) p;
			p -= i;

			int from = colors[i];
			int to = colors[i + 1];
			int a = interpolate(Color.alpha(from), Color.alpha(to), p);
			int r = interpolate(Color.red(from), Color.red(to), p);
			int g = interpolate(Color.green(from), Color.green(to), p);
			int b = interpolate(Color.blue(from), Color.blue(to), p);

			color = Color.argb(a, r, g, b);
		}

		return color;
	}

	private static RectF createSliderRect() {
		RectF r;

		if (portrait) {
			float left = -radius;
			float top = radius + padding;
			float right = radius;
			float bottom = top + sliderWidth;
			r = new RectF(left, top, right, bottom);
		}
		else {
			float left = radius + padding;
			float top = -radius;
			float right = left + sliderWidth;
			float bottom = radius;
			r = new RectF(left, top, right, bottom);
		}

		return r;
	}

	/**
	 * Maps the touch to a fraction along the slider, left to right in portrait and bottom to top
	 * otherwise, matching the gradient direction in onDraw. Only the swatch changes, so the slider
	 * keeps its middle hue.
	 */
	private void onSliderTouch(float x, float y) {
		float unit;
		final RectF r = this.sliderRect;

		if (portrait) {
			unit = (x - r.left) / r.width();
		}
		else {
			unit = (r.bottom - y) / r.height();
		}

		int color = interpolateColor(sliderColors, unit);
		this.centerPaint.setColor(color);
		invalidate();
	}

	private static int resolveHeight(int heightMeasureSpec) {
		int contentHeight;

		if (portrait) {
			contentHeight = radius * 2 + padding * 2 + sliderWidth;
		}
		else {
			contentHeight = radius * 2;
		}

		return measureDimension(heightMeasureSpec, contentHeight);
	}

	/**
	 * atan2 gives an angle from -pi to pi, and dividing by a full turn gives -0.5 to 0.5. Negative
	 * values, which lie above the center since y grows downward, are shifted by one so the ring
	 * maps to 0 through 1.
	 */
	private void onRingTouch(float x, float y) {
		float a = (float)Math.atan2(y, x);
		float unit = a / 6.283185f;

		if (unit < 0) {
			unit += 1;
		}

		int color = interpolateColor(sweepColors, unit);
		setColor(color);
		invalidate();
	}

	private static int resolveWidth(int widthMeasureSpec) {
		int contentWidth;

		if (portrait) {
			contentWidth = radius * 2;
		}
		else {
			contentWidth = radius * 2 + padding * 2 + sliderWidth;
		}

		return measureDimension(widthMeasureSpec, contentWidth);
	}

	/**
	 * Also replaces the middle slider stop, which the slider shader picks up on the next draw.
	 */
	void setColor(int color) {
		this.centerPaint.setColor(color);
		this.sliderColors[1] = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Halving the stroke keeps the ring's outer edge at radius: with radius 100 and width 32,
		// the oval radius is 84 and the band spans 68 to 100, the same range onTouchEvent treats
		// as the ring.
		float r = radius - ringPaint.getStrokeWidth() * 0.5f;

		canvas.translate(radius, radius);
		canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
		canvas.drawCircle(0, 0, centerRadius, centerPaint);
		if (this.centerTouched) {
			// setAlpha changes the paint's color, so the color is saved here and restored after
			// the outline is drawn.
			int c = centerPaint.getColor();

			centerPaint.setStyle(Paint.Style.STROKE);
			if (this.centerHighlighted) {
				centerPaint.setAlpha(0xFF);
			}
			else {
				centerPaint.setAlpha(0x80);
			}

			canvas.drawCircle(0, 0, centerRadius + centerPaint.getStrokeWidth(), centerPaint);
			centerPaint.setStyle(Paint.Style.FILL);
			centerPaint.setColor(c);
		}
		final RectF rect = this.sliderRect;
		Shader s;

		// The shader is rebuilt on each draw because sliderColors can change between draws.
		if (portrait) {
			s = new LinearGradient(rect.left, rect.top, rect.right, rect.top,
				this.sliderColors, null, Shader.TileMode.REPEAT);
		}
		else {
			s = new LinearGradient(rect.left, rect.bottom, rect.left, rect.top,
				this.sliderColors, null, Shader.TileMode.REPEAT);
		}
		this.sliderPaint.setShader(s);
		canvas.drawRect(this.sliderRect, this.sliderPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int minw = getSuggestedMinimumWidth();
		final int w = getDefaultSize(minw, widthMeasureSpec);
		final int minh = getSuggestedMinimumHeight();
		final int h = getDefaultSize(minh, heightMeasureSpec);

		// sliderRect is rebuilt here, and onDraw and onTouchEvent both read it, so they depend on
		// a measure pass having run.
		this.portrait = w <= h;
		int width = resolveWidth(widthMeasureSpec);
		int height = resolveHeight(heightMeasureSpec);
		this.sliderRect = createSliderRect();
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Shifts the touch into the wheel-centered coordinates used by onDraw.
		float x = event.getX() - radius;
		float y = event.getY() - radius;
		double d = Math.sqrt(x * x + y * y);
		boolean inCenter = (d <= centerRadius);
		boolean inSlider = this.sliderRect.contains(x, y);
		boolean onRing = (d <= radius && d >= radius - ringWidth);

		// The slider and ring flags follow the finger on every event, so unless the press began on
		// the swatch, a move responds to whichever of the two the finger is over now.
		this.sliderTouched = inSlider;
		this.ringTouched = onRing;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.centerTouched = inCenter;
			if (inCenter) {
				this.centerHighlighted = true;
				invalidate();
			}
			else if (inSlider) {
				onSliderTouch(x, y);
			}
			else if (onRing) {
				onRingTouch(x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.centerTouched) {
				if (this.centerHighlighted != inCenter) {
					this.centerHighlighted = inCenter;
					invalidate();
				}
			}
			else if (sliderTouched) {
				onSliderTouch(x, y);
			}
			else if (ringTouched) {
				onRingTouch(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.centerTouched) {
				if (inCenter) {
					// A selection is reported only when the press began on the swatch and is
					// lifted inside it.
					this.listener.onColorSelected(centerPaint.getColor());
				}
				this.centerTouched = false;
				this.sliderTouched = false;
				this.ringTouched = false;
				invalidate();
			}
		}

		return true;
	}
}
