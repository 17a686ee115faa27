package com.philips.ph.homecare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The Battery View
 */
public class BatteryView extends View {
    public final int statusEmpty = 0;
    public final int statusLow = 1;
    public final int statusMid = 2;
    public final int statusHigh = 3;
    public final int statusFull = 4;
    public int level = 3;
    public int fillColor = 0xFF33B844;
    public int frameColor = 0xFF758A96;
    public int lowColor = 0xFF3886D3;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF segmentRect = new RectF();
    public RectF frameRect = new RectF();
    public int width;
    public int height;
    public float borderWidth;
    public float segmentWidth;
    public float segmentGap;

    public BatteryView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int status = level;
        int linecolor;
        int fillcolor;
        // Levels 0 and 1 draw both the frame and the segments in lowColor; higher levels use
        // fillColor inside frameColor.
        if (status != statusEmpty && status != statusLow) {
            fillcolor = fillColor;
            linecolor = frameColor;
        } else {
            fillcolor = lowColor;
            linecolor = fillcolor;
        }

        paint.setColor(linecolor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        canvas.drawRect(frameRect, paint);
        paint.setColor(fillcolor);
        paint.setStyle(Paint.Style.FILL);

        // One segment is drawn per level unit. The widths are sized for three segments, so the
        // count is capped at three to stay inside the frame.
        for (int i = 0; i < Math.min(level, statusHigh); ++i) {
            float x = borderWidth + i * segmentWidth + (i + 1) * segmentGap;
            segmentRect.left = x;
            segmentRect.right = x + segmentWidth;
            canvas.drawRect(segmentRect, paint);
        }

        paint.setColor(linecolor);
        // This draws the terminal nub: borderWidth×2 wide, spanning the middle half of the height.
        canvas.drawRect(width - borderWidth * 2.0F, 0.25F * height, width,
                0.75F * height, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The border is 1/16 of the width; for example, a width of 160 gives a border of 10 and a
        // gap of 10.
        borderWidth = w / 16.0F;
        segmentGap = borderWidth;
        float x = width - this.getPaddingLeft() - this.getPaddingRight() - borderWidth * 2.0F;
        float y = height - this.getPaddingTop() - this.getPaddingBottom();
        frameRect.set(0.0F, 0.0F, x, y);
        // Three segments share what remains after four border widths and four gaps; with a width
        // of 160 that is (160-40-40)/3 ≈ 26.7.
        segmentWidth = (width - borderWidth * 4.0F - segmentGap * 4.0F) / 3.0F;
        segmentRect = new RectF(0.0F, borderWidth, 0.0F, height - borderWidth);
    }

    /**
     * Set battery level and request a redraw of the view.
     *
     * @param level int level 0-4.
     */
    public void setStatus(int level) {
        // The level is not clamped; onDraw uses it as the segment count, capped at three.
        this.level = level;
        this.invalidate();
    }
}
