/*
 * Draws a gauge: a 270-degree arc from 135 degrees (lower left) clockwise round to 45 degrees
 * (lower right). A track in trackColor lies under a progress arc whose sweep is the value's share
 * of maxValue times 270, with optional labels below the two ends. The constructors read XML
 * attributes first and build paints and arcBounds second, since initPaints uses the radius, bar
 * width and colours just read. setValue clamps the value and turns it into a ratio, and applyValue
 * turns that into currentSweep, either directly or through animateSweep; onDraw reads
 * currentSweep.
 */
package io.bravotia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class AirMeterView extends View {
    public final float startAngle = 135;
    public final float maxSweep = 270;

    public int textSize;
    public int textColor;
    public Paint trackPaint;
    public Paint progressPaint;
    public TextPaint textPaint;
    public int radius;
    public int barWidth;
    public int margin;
    public int padding = 0;
    public float maxValue;
    public String leftLabel;
    public String rightLabel;
    public RectF arcBounds;
    public float currentSweep = 0;
    public float progress;
    public final int animationDuration = 800;
    public ValueAnimator animator;

    public Rect textBounds;
    public DisplayMetrics displayMetrics;
    public PaintFlagsDrawFilter drawFilter;
    public boolean showRangeText = false;

    public AirMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints();
    }

    public AirMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Caches the display metrics on first use. It runs inside readAttributes during construction,
     * after the View constructor has set up resources.
     */
    public final int toPixels(int unit, float value) {
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        return (int) (TypedValue.applyDimension(unit, value, displayMetrics) + 0.5f);
    }

    /**
     * Returns radius plus radius times cos(angle) for a canvas angle: 135 gives about 0.29 radius
     * and 45 about 1.71 radius. These are the x positions of the arc's two ends, measured without
     * margin, padding or half the bar width.
     */
    public final float angleToX(float angle) {
        double angleAt270Base = angle - 180;
        return (float) (radius - Math.cos(angleAt270Base * Math.PI / 180) * radius);
    }

    /**
     * Field initialisers run before the constructor body, so readAttributes sees this default even
     * though the field is declared below the constructors.
     */
    public int trackColor = 0xFF111111;
    public int progressColor;

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.AirMeterView,
                0, 0);

        radius = a.getDimensionPixelSize(R.styleable.AirMeterView_radius, toPixels(TypedValue.COMPLEX_UNIT_DIP, 30));
        barWidth = a.getDimensionPixelSize(R.styleable.AirMeterView_barWidth, toPixels(TypedValue.COMPLEX_UNIT_DIP, 8));
        trackColor = a.getColor(R.styleable.AirMeterView_trackColor, trackColor);
        maxValue = a.getInteger(R.styleable.AirMeterView_android_max, 100);
        textSize = a.getDimensionPixelSize(R.styleable.AirMeterView_android_textSize, toPixels(TypedValue.COMPLEX_UNIT_DIP, 14));
        textColor = a.getColor(R.styleable.AirMeterView_android_textColor, Color.WHITE);

        // The TypedArray is recycled once read and is not touched afterwards.
        a.recycle();
    }

    public final void initPaints() {
        int diameter = radius * 2;

        arcBounds = new RectF();
        // The stroke is centred on the path, so the box is inset by half the bar width to keep the
        // stroke inside the view. Radius 60, bar width 16 and zero margin and padding give a box
        // from 8 to 128 in a 136-pixel view. margin and padding are read only here, so later
        // changes to them move nothing unless initPaints runs again.
        arcBounds.top = margin + (barWidth / 2f) + padding;
        arcBounds.left = margin + (barWidth / 2f) + padding;
        arcBounds.right = margin + (barWidth / 2f) + padding + diameter;
        arcBounds.bottom = diameter + margin + (barWidth / 2f) + padding;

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
        progressPaint.setColor(0xFF13C1E2);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textBounds = new Rect();
        if (leftLabel != null) {
            // Only the first character is measured, to get a text height for placing labels, so a
            // label must have at least one character.
            textPaint.getTextBounds(leftLabel, 0, 1, textBounds);
        }
        // Adds anti-aliasing and bitmap filtering to every paint drawn on a canvas that carries
        // this filter.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public final void animateSweep(float fromSweep, float toSweep) {
        if (animator == null) {
            // One animator is created and reused. Later calls cancel the running one before giving
            // it new end values, and the 800 ms duration set here persists.
            animator = ValueAnimator.ofFloat(fromSweep, toSweep);
            animator.setDuration(animationDuration);
        } else {
            animator.cancel();
            animator.setFloatValues(fromSweep, toSweep);
        }
        animator.setTarget(currentSweep);
        // Each frame copies the animated sweep into currentSweep and posts a redraw, and onDraw
        // then reads that value.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentSweep = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        postInvalidate();
    }

    public void setShowRangeText(boolean showRangeText) {
        // Stores the flag only; the change shows at the next redraw.
        this.showRangeText = showRangeText;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        postInvalidate();
    }

    public void setLabels(String leftLabel, String rightLabel) {
        // Setting labels also turns range text on. The text height comes from the left label's
        // first character, or the right one's when the left is null, and stays as it was when both
        // are null.
        showRangeText = true;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        if (this.leftLabel != null) {
            textPaint.getTextBounds(leftLabel, 0, 1, textBounds);
        } else if (this.rightLabel != null) {
            textPaint.getTextBounds(rightLabel, 0, 1, textBounds);
        }
        postInvalidate();
    }

    public void setValue(float value, int color, boolean animate) {
        // The value is clamped to 0..maxValue and turned into a ratio. With maxValue 500, 650
        // becomes 1.0 and a full 270-degree sweep, and 125 becomes 0.25 and a 67.5-degree sweep.
        if (value > maxValue) {
            value = maxValue;
        }
        if (value < 0) {
            value = 0;
        }
        applyValue(value / maxValue, color, animate);
    }

    public void applyValue(float valueRatio, int color, boolean animate) {
        // An unchanged ratio and colour return early, so repeated identical updates neither
        // restart the animation nor redraw. setValue supplies ratios from 0 to 1.
        if (progress == valueRatio && progressColor == color) {
            return;
        }
        progress = valueRatio;
        progressColor = color;
        progressPaint.setColor(color);
        if (animate) {
            // The animation starts from currentSweep, so an update arriving mid-animation
            // continues from where the arc is drawn now.
            animateSweep(currentSweep, valueRatio * maxSweep);
        } else {
            currentSweep = valueRatio * maxSweep;
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // The full track is drawn first, so the progress arc, which shares its start angle and
        // bounds, paints over it.
        canvas.drawArc(arcBounds, startAngle, maxSweep, false, trackPaint);
        canvas.drawArc(arcBounds, startAngle, currentSweep, false, progressPaint);

        if (showRangeText) {
            // The baseline sits half a text height above the bottom edge.
            float rangeTextY = (getHeight() - (textBounds.height() / 2f));
            if (leftLabel != null) {
                canvas.drawText(leftLabel, angleToX(startAngle), rangeTextY, textPaint);
            }
            if (rightLabel != null) {
                // The right label starts at the x of the arc's 45-degree end, so its text extends
                // to the right of that point.
                canvas.drawText(rightLabel, angleToX(45), rangeTextY, textPaint);
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. The view is always a square of twice the margin and padding
        // plus the bar width and the diameter: 136 pixels for radius 60 and bar width 16.
        int rad = radius * 2;
        int size = margin * 2 + barWidth + rad + padding * 2;
        setMeasuredDimension(size, size);
    }
}
