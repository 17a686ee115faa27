/*
 * Draws a circular gauge: a full ring in the track color, an arc whose sweep equals the current
 * angle and is centered on the bottom of the ring, and an optional drawable centered in the view
 * and tinted to the angle color. Construction reads styled attributes and then builds the paints
 * from them. Layout sizes the view from radius and bar width, onSizeChanged places the center and
 * arc bounds, and onDraw renders from those fields.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.philips.ph.homecare.R;

public class OscillationView extends View {
    public Paint trackPaint;
    public Paint anglePaint;

    public int trackColor = Color.WHITE;
    public int angleColor = Color.BLACK;
    public int barWidth;

    public float centerX;
    public float centerY;

    public int radius;

    public int drawableWidth;
    public int drawableHeight;

    public Drawable drawable;

    public PaintFlagsDrawFilter drawFilter;

    public final int maxAngle = 360;

    public float angle = 0;

    public RectF arcBounds = new RectF();

    public void setAngle(int newAngle) {
        setAngle((float) newAngle);
    }

    public OscillationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read first because initPaints copies barWidth and both colors into
        // the paints.
        readAttributes(context, attrs,0);
        initPaints();
    }

    public OscillationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Scales by screen density and rounds half away from zero: 4 dp at density 2.625 gives 10.5,
     * plus 0.5, truncated to 11.
     */
    public final int dpToPx(float dp) {
        float px = dp * getContext().getResources().getDisplayMetrics().density;
        return (int) (px + (dp >= 0 ? .5f : -.5f) );
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.OscillationView, defStyle, 0);

        // The fallback of 30 is raw pixels, unlike the bar width fallback, which is converted from
        // dp.
        radius = a.getDimensionPixelSize(R.styleable.OscillationView_radius, 30);
        barWidth = a.getDimensionPixelSize(R.styleable.OscillationView_barWidth, dpToPx(4));
        trackColor = a.getColor(R.styleable.OscillationView_trackColor, trackColor);
        angleColor = a.getColor(R.styleable.OscillationView_angleColor, angleColor);

        drawable = a.getDrawable(R.styleable.OscillationView_android_drawable);
        a.recycle();

        if (drawable != null) {
            // Each side is at least two thirds of the radius: a radius of 30 gives 20, and a
            // larger intrinsic size wins.
            int drawableSize = Math.round(radius / 1.5f);

            drawableWidth = Math.max(drawableSize, drawable.getIntrinsicWidth());
            drawableHeight = Math.max(drawableSize, drawable.getIntrinsicHeight());

            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            drawable.setTint(angleColor);
        }
    }

    public final void initPaints() {
        // Set on the canvas in onDraw, so anti-aliasing and bitmap filtering also apply to the
        // drawable.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(barWidth);
        trackPaint.setColor(trackColor);

        anglePaint = new Paint();
        anglePaint.setAntiAlias(true);
        anglePaint.setStyle(Paint.Style.STROKE);
        anglePaint.setStrokeWidth(barWidth);
        anglePaint.setColor(angleColor);
    }

    public final int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Without an exact size, the view asks for the ring diameter plus one bar width per
            // side, so radius 30 and bar 11 give 82. An AT_MOST limit is not applied.
            result = radius * 2 + barWidth * 2;
        }
        return result;
    }

    public final int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Same rule as measureHeight, so the unconstrained size is square.
            result = radius * 2 + barWidth * 2;
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Draw the track
        canvas.drawCircle(centerX, centerY, radius, trackPaint);

        // Draw the arc
        if (angle != 0) {
            // Canvas angles run clockwise from three o'clock, so starting at 90 minus half the
            // sweep centers the arc on the bottom: an angle of 60 spans 60 to 120 degrees.
            canvas.drawArc(arcBounds, 90 - angle / 2, angle, false, anglePaint);
        }

        if (drawable != null) {
            // The drawable was bounded at the origin, so this offset centers it. Save and restore
            // keep the translation from affecting later drawing.
            float translateX = (getWidth() - drawableWidth) / 2.0f;
            float translateY = (getHeight() - drawableHeight) / 2.0f;

            canvas.save();
            canvas.translate(translateX, translateY);
            drawable.draw(canvas);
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

        centerX = w / 2.0f;
        centerY = h / 2.0f;

        // The arc bounds form a square of twice the radius around the center, so the arc lies on
        // the same circle as the track.
        int size = radius * 2;

        arcBounds.setEmpty();
        arcBounds.left = centerX - radius;
        arcBounds.top = centerY - radius;
        arcBounds.right = arcBounds.left + size;
        arcBounds.bottom = arcBounds.top + size;
    }

    public void setAngle(float newAngle) {
        this.angle = newAngle;
        invalidate();
    }

    public void setAngleColor(int color) {
        // Only the arc paint and the drawable tint change; the track keeps its color.
        this.angleColor = color;
        anglePaint.setColor(color);

        if (drawable != null) {
            drawable.setTint(angleColor);
        }

        invalidate();
    }
}
