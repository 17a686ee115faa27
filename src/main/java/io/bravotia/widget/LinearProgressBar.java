/*
 * Draws a horizontal progress bar in three styles. The default style draws a track plus a filled
 * part. Fill-full draws the whole bar in the progress color with no track. Segment adds a track
 * and a fill, and splits the bar into maxValue cells with vertical lines. Progress is kept both as
 * a raw value and as a 0–1 fraction; each setter recomputes the fraction and then progressRect,
 * which onDraw only reads. The view size arrives in onSizeChanged, so the rect is empty until the
 * first layout.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class LinearProgressBar extends View {
	public static final int PROGRESS_STYLE_DEFAULT = 0;
	public static final int PROGRESS_STYLE_FILL_FULL = 1;
	public static final int PROGRESS_STYLE_SEGMENT = 2;

	private static final int TRACK_BACKGROUND_ALPHA = 0x50;
	/**
	 * Moves 0x50 into the alpha byte. ORing this with a color's RGB gives that color at alpha
	 * 0x50, which is how every derived track color is made.
	 */
	private static final int TRACK_ALPHA_MASK = TRACK_BACKGROUND_ALPHA << 24;

	public int viewWidth;
	public int viewHeight;
    public float radius;
	public int trackColor;
	public int progressColor;
    public boolean adaptiveTrackColor;
	public int maxValue;
	/**
	 * Raw value that setProgress clamps to 0..maxValue; the fraction is computed from it.
	 */
	public float progress;
	public int progressStyle;
    public int segmentLineColor;
    public int segmentLineWidth;
    public Paint progressPaint;

    public RectF progressRect = new RectF();
	public float[] cornerRadii;
    public Path progressPath = new Path();

	/**
	 * Share of the width to fill. It comes from progress / maxValue, or directly from
	 * setProgressWithColor.
	 */
	public float progressFraction = 0f;

	public LinearProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
		initPaint();
	}

	public LinearProgressBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
        readAttributes(context, attrs);
		initPaint();
	}

	public final void updateProgressRect() {
		if (PROGRESS_STYLE_FILL_FULL == progressStyle) {
			progressRect.set(0, 0, viewWidth, viewHeight);
		} else {
			float progressWidth = 0;
			if (progressFraction > 0) {
				progressWidth = viewWidth * progressFraction;
				if (radius != 0) {
					// Any fill above zero is at least one diameter wide, so the rounded ends are
					// never squeezed. Example: width 300, fraction 0.01 and radius 6 turn 3px into
					// 12px. A fraction of 0 stays 0.
					progressWidth = Math.max(progressWidth, radius * 2);
				}
			}
			progressRect.set(0, 0, progressWidth, viewHeight);
		}
	}

	public final void readAttributes(Context context, @Nullable AttributeSet attrs) {
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LinearProgressBar, 0, 0);
		radius = attributes.getDimension(R.styleable.LinearProgressBar_radius, 0);
        adaptiveTrackColor = attributes.getBoolean(R.styleable.LinearProgressBar_adaptiveTrackColor, false);
		progressColor = attributes.getColor(R.styleable.LinearProgressBar_progressColor, 0xFF000000);
		// Read after progressColor so the default track can reuse its RGB at alpha 0x50.
		trackColor = attributes.getColor(R.styleable.LinearProgressBar_trackColor, TRACK_ALPHA_MASK | (progressColor & 0x00FFFFFF));
		maxValue = attributes.getInteger(R.styleable.LinearProgressBar_android_max, 100);
		progress = attributes.getInteger(R.styleable.LinearProgressBar_android_progress, 0);
		progressStyle = attributes.getInt(R.styleable.LinearProgressBar_progressStyle, PROGRESS_STYLE_DEFAULT);
        segmentLineColor = attributes.getColor(R.styleable.LinearProgressBar_segmentLineColor, 0xFFFFFFFF);
        segmentLineWidth = attributes.getDimensionPixelSize(R.styleable.LinearProgressBar_segmentLineWidth, 0);
		attributes.recycle();
		// progress is a float, so this divides in floating point: 25 / 100 gives 0.25.
		progressFraction = progress / maxValue;
	}

	public final void initPaint() {
		// Runs after readAttributes because the corner array copies radius.
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.FILL);
		// only the left corners are rounded
		cornerRadii = new float[]{
				radius, radius,
				0, 0,
				0, 0,
				radius, radius
		};
	}

	public final int measureHeight(int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			return MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// With no exact size, the bar is one diameter: radius 4 gives 8px, and radius 0 gives
			// 0.
			return (int) (radius * 2);
		}
	}

	public final int measureWidth(int widthMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			return MeasureSpec.getSize(widthMeasureSpec);
		} else {
			return (int) (radius * 2);
		}
	}

	public void setProgressWithColor(float progress, int color) {
		// The argument is already a fraction. It is capped at 1, and progress is not updated, so
		// setMaxValue or setProgress later recompute the fraction from the stored progress.
		progressFraction = progress > 1.0f ? 1.0f : progress;
		this.progressColor = color;
		if (adaptiveTrackColor) {
            trackColor = TRACK_ALPHA_MASK | (color & 0x00FFFFFF);
		}
		updateProgressRect();

		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Fill-full draws no track; its progressRect already covers the whole view.
		if (PROGRESS_STYLE_FILL_FULL != progressStyle) {
			progressPaint.setColor(trackColor);
			if (radius > 0) {
				canvas.drawRoundRect(0, 0, viewWidth, viewHeight, radius, radius, progressPaint);
			} else {
				canvas.drawRect(0, 0, viewWidth, viewHeight, progressPaint);
			}

		}

		progressPaint.setColor(progressColor);
		if (radius == 0) {
			canvas.drawRect(progressRect, progressPaint);
		} else if (PROGRESS_STYLE_SEGMENT == progressStyle && progressFraction != 1.0f) {
			progressPath.reset();
			progressPath.addRoundRect(progressRect, cornerRadii, Path.Direction.CW);
			canvas.drawPath(progressPath, progressPaint);
		} else {
			canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
		}

        if (PROGRESS_STYLE_SEGMENT == progressStyle) {
        	progressPaint.setColor(segmentLineColor);
        	// Subtracting half the line width centres each line on a cell border. Example: width 4
        	// gives start 2, so the line at 30 spans 28 to 32.
        	int start = segmentLineWidth / 2;
        	// Integer division: width 305 with max 10 gives unit 30, so lines sit at 30 through
        	// 270 and the last cell is 35px wide.
        	int unit = viewWidth / maxValue;
        	for (int i = 1; i < maxValue; i++) {
				int x = unit * i - start;
				canvas.drawRect(x, 0, x + segmentLineWidth, viewHeight, progressPaint);
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// onDraw and updateProgressRect both use these stored sizes rather than reading the view's
		// size.
		viewWidth = w;
		viewHeight = h;
		updateProgressRect();
	}

	public void setAdaptiveTrackColor(boolean adaptiveTrackColor) {
		this.adaptiveTrackColor = adaptiveTrackColor;
		if (adaptiveTrackColor) {
			trackColor = TRACK_ALPHA_MASK | (progressColor & 0x00FFFFFF);
		}
		postInvalidate();
	}

	public void setMaxValue(int max) {
		if (maxValue != max) {
			maxValue = max;
		}
		// Recomputed from the stored progress even when the max is unchanged.
		progressFraction = progress / maxValue;
		updateProgressRect();
	}

	public void setProgress(float progress) {
		// Clamped to 0..maxValue. Example: 150 with max 100 stores 100, giving a fraction of 1.0.
		if (progress > maxValue) {
			progress = maxValue;
		}
		if (progress < 0) {
			progress = 0;
		}
		this.progress = progress;
		progressFraction = progress / maxValue;
		updateProgressRect();

		postInvalidate();
	}

	public void setProgressColor(int color) {
		this.progressColor = color;
		if (adaptiveTrackColor) {
            trackColor = TRACK_ALPHA_MASK | (color & 0x00FFFFFF);
		}
		postInvalidate();
	}

	public void setProgressStyle(int style) {
		progressStyle = style;
		updateProgressRect();
		postInvalidate();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		// Updates the left-corner pairs in place: indices 0–1 are top-left and 6–7 are
		// bottom-left, matching the initPaint layout.
		cornerRadii[0] = cornerRadii[1] = radius;
		cornerRadii[6] = cornerRadii[7] = radius;
	}

    public void setTrackColor(int trackColor) {
		// An explicit track color turns adaptive mode off, so later progress-color changes leave
		// it alone.
		adaptiveTrackColor = false;
		this.trackColor = trackColor;
        postInvalidate();
    }
}
