/*
 * Draws a horizontal progress bar as a filled rectangle, rounded when a radius is set, over an
 * optional background. The progress rectangle covers progress / maxValue of the width, and
 * updateProgressRect recomputes it on size changes and on each setProgress. In filled mode the
 * background is skipped, and a size change stretches the rectangle over the whole view. Without an
 * exact size spec each side measures twice the radius.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.philips.ph.homecare.R;

public class LinearProgressBar extends View {

    public int maxValue;
    /**
     * Set in onSizeChanged and 0 before the first layout, so progress set earlier gives an empty
     * rectangle until then.
     */
    public int width;
    public int height;
    public float progress = 0.0F;
    public int radius;
    public int backgroundColor = Color.WHITE;
    public int progressColor = Color.BLACK;
    public boolean filled;
    public Paint progressPaint;
    public RectF progressRect = new RectF();

    public LinearProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    public LinearProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaint();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;

        if (filled) {
            progressRect.set(0, 0, w, h);
        } else {
            updateProgressRect();
        }
    }

    public final void updateProgressRect() {
        // Float division because progress is a float: 30 of 100 over a width of 200 gives 0.3 ×
        // 200 = 60 px.
        float completed = progress / maxValue;
        float progressWidth = width * completed;
        progressRect.set(0, 0, progressWidth, height);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LinearProgressBar, 0, 0);
        // Numeric indices are positions in the LinearProgressBar styleable array.
        this.radius = attributes.getDimensionPixelSize(3, 0);
        this.backgroundColor = attributes.getColor(5, backgroundColor);
        this.progressColor = attributes.getColor(4, progressColor);
        this.maxValue = attributes.getInteger(0, 100);
        // Not clamped here, unlike setProgress.
        this.progress = attributes.getInteger(1, 0);
        this.filled = attributes.getBoolean(2, false);

        attributes.recycle();
    }

    public final void initPaint() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    public final int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST and UNSPECIFIED both give twice the radius: radius 6 gives 12 px and radius 0
        // gives 0.
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            return radius * 2;
        }
    }

    public final int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            return radius * 2;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!filled) {
            drawBackground(canvas);
        }
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // One paint draws both shapes, so the color is set before each draw.
        progressPaint.setColor(progressColor);
        if (radius > 0) {
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
        } else {
            canvas.drawRect(progressRect, progressPaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        progressPaint.setColor(backgroundColor);
        if (radius > 0) {
            canvas.drawRoundRect(0, 0, width, height, radius, radius, progressPaint);
        } else {
            canvas.drawRect(0, 0, width, height, progressPaint);
        }
    }

    @Override
    public void onMeasure(int width, int height) {
        int measureWidth = measureWidth(width);
        int measureHeight = measureHeight(height);

        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void setMaxValue(int maxValue) {
        if (this.maxValue != maxValue) {
            // Only stores the value; the rectangle changes at the next setProgress or size change.
            this.maxValue = maxValue;
        }
    }

    public void setProgress(float progress) {
        // Clamps into 0 to maxValue: 150 with max 100 becomes 100, and -5 becomes 0.
        this.progress = progress > maxValue? maxValue : progress;
        this.progress = this.progress < 0? 0 : this.progress;
        updateProgressRect();
        invalidate();
    }

    public void setRadius(int radius) {
        // No redraw or layout is requested; the radius takes effect at the next draw and measure.
        this.radius = radius;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

}
