/*
 * Draws circular progress: a full-circle track, an optional translucent disc tinted from the
 * progress colour, a progress arc, and an optional icon centred on top. The arc starts at the top
 * and runs clockwise, or anticlockwise when reverse is set. The constructors read XML attributes
 * and then build paints, so fillPaint exists only if backgroundFill was set by then. onSizeChanged
 * centres the circle and the arc bounds. Every progress setter clamps to 0..maxValue and calls
 * updateSweepAngle, whose sweep onDraw reads.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    public int radius;
    public int barWidth;
    public int progressColor;
    public int trackColor = Color.TRANSPARENT;
    public Paint fillPaint;
    public Paint trackPaint;
    public Paint progressPaint;
    public Drawable icon;
    public int maxValue;
    public float progress;
    public float centerX;
    public float centerY;
    public float sweep;
    public RectF arcBounds = new RectF();
    public PaintFlagsDrawFilter drawFilter;
    public boolean reverse;
    public boolean backgroundFill;
    /**
     * Alpha 0x26 in the top byte with no colour bits; it is ORed onto a progress colour's RGB to
     * make the fill colour.
     */
    public final int fillColor = 0x26000000;

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    public final int dpToPx(float dp) {
        final float displayDensity = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 4 dp at density 2.625 is 10.5, giving 11, and -1 dp at the
        // same density gives -3.
        return (int) (dp * displayDensity + (dp >= 0 ? 0.5f : -0.5f));
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressBar,
                0, 0);

        radius = a.getDimensionPixelSize(R.styleable.CircleProgressBar_radius, dpToPx(15));
        barWidth = a.getDimensionPixelSize(R.styleable.CircleProgressBar_barWidth, dpToPx(4));
        trackColor = a.getColor(R.styleable.CircleProgressBar_trackColor, trackColor);
        progressColor = a.getColor(R.styleable.CircleProgressBar_progressColor, Color.BLACK);
        maxValue = a.getInteger(R.styleable.CircleProgressBar_android_max, 100);
        progress = a.getInteger(R.styleable.CircleProgressBar_android_progress, 0);
        icon = a.getDrawable(R.styleable.CircleProgressBar_android_drawable);
        reverse = a.getBoolean(R.styleable.CircleProgressBar_reverse, false);
        backgroundFill = a.getBoolean(R.styleable.CircleProgressBar_backgroundFill, false);
        // Runs after both progress and maxValue are read, since the sweep depends on both.
        updateSweepAngle();
        a.recycle();

        if (icon != null) {
            // Bounds are set to the intrinsic size anchored at 0,0, and onDraw translates the
            // canvas to centre the icon.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
    }

    public final void initPaints() {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(barWidth);
        trackPaint.setColor(trackColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setColor(progressColor);

        if (backgroundFill) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            // Keeps the progress colour's RGB and replaces its alpha: 0xFF336699 becomes
            // 0x26336699.
            fillPaint.setColor((progressColor & 0xFFFFFF) | fillColor);
        }
    }

    public final int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int height;
        if (mode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(measureSpec);

        } else {
            // When the spec is not exact, the size is the circle's diameter plus one bar width on
            // each side, ignoring any AT_MOST limit: radius 30 and bar width 8 give 76.
            int trackSize = (radius + barWidth) * 2;
            height = trackSize;
        }
        return height;
    }

    public void setProgressValue(int progress, int color) {
        setProgressAndFill(progress, color);
    }

    public final int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int width;
        if (mode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(measureSpec);
        } else {
            int trackSize = (radius + barWidth) * 2;
            width = trackSize;
        }
        return width;
    }

    public final void updateSweepAngle() {
        float progr = progress / maxValue;
        // Ratios above 0.96 up to 0.99 are held at 0.96, a 345.6-degree arc. So 98 of 100 draws
        // 345.6 rather than 352.8 degrees, while 1.0 still draws the full 360.
        if (progr > 0.96 && progr <= 0.99) {
            progr = 0.96f;
        }
        this.sweep = progr * 360f;
    }

    public void setProgressAndFill(float progress, int progressColor) {
        // The fill colour is derived from the new progress colour only when backgroundFill is set;
        // otherwise 0 is passed. fillPaint is null unless backgroundFill was set when initPaints
        // ran.
        if (backgroundFill) {
            int fillColor = (progressColor & 0xFFFFFF) | this.fillColor;
            updateProgress(progress, progressColor, fillColor);
        } else {
            updateProgress(progress, progressColor, 0);
        }
    }

    public void updateProgressWithFill(int progress, int progressColor, int fillColor) {
        updateProgress(progress, progressColor, fillColor);
    }

    public void updateProgress(float progress, int progressColor, int fillColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        if (fillPaint != null) {
            fillPaint.setColor(fillColor);
        }
        // Clamped to 0..maxValue: with maxValue 100, 130 becomes 100 and -5 becomes 0. invalidate
        // must be called on the UI thread.
        this.progress = progress > maxValue ? maxValue : (progress < 0 ? 0 : progress);
        updateSweepAngle();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        canvas.drawCircle(centerX, centerY, radius, trackPaint);

        if (backgroundFill) {
            // The disc shares the track's radius, so it fills the circle inside the track's centre
            // line.
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
        }

        if (reverse) {
            // 270 degrees is the top of the circle, and the negative sweep runs anticlockwise.
            canvas.drawArc(arcBounds, 270, -sweep, false, progressPaint);
        } else {
            canvas.drawArc(arcBounds, 270, sweep, false, progressPaint);
        }

        if (icon != null) {
            float iconX = (getWidth() - icon.getIntrinsicWidth()) / 2f;
            float iconY = (getHeight() - icon.getIntrinsicHeight()) / 2f;
            // save and restore keep the translation from affecting later drawing on this canvas.
            canvas.save();
            canvas.translate(iconX, iconY);
            icon.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;

        int diameter = radius * 2;
        // arcBounds becomes a square with sides of twice the radius, centred in the view, so the
        // arc lines up with the track circle.
        arcBounds.setEmpty();
        arcBounds.left = centerX - radius;
        arcBounds.top = centerY - radius;
        arcBounds.right = arcBounds.left + diameter;
        arcBounds.bottom = arcBounds.top + diameter;
    }

    public void setMaxValue(int maxValue) {
        if (this.maxValue != maxValue) {
            // Only stores the new maximum; the sweep is recomputed at the next progress update.
            this.maxValue = maxValue;
        }
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public void setProgress(float progress) {
        this.progress = progress > maxValue ? maxValue : (progress < 0 ? 0 : progress);
        updateSweepAngle();
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(color);
        if (fillPaint != null) {
            fillPaint.setColor((color & 0xFFFFFF) | fillColor);
        }
        invalidate();
    }

    public void setRadius(int radius) {
        // No redraw or layout is requested. The track circle uses the new radius at the next draw,
        // and the arc bounds pick it up at the next size change.
        this.radius = radius;
    }

    public void setIcon(int resId) {
        // Resource ids 0 and -1 clear the icon. A lookup that throws prints its stack trace and
        // leaves the previous icon in place.
        if (resId != 0 && resId != -1) {
            try {
                //noinspection deprecation
                Drawable drawable = getResources().getDrawable(resId);
                icon = drawable;
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            icon = null;
        }
        postInvalidate();
    }
}
