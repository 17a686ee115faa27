/*
 * Draws horizontal divider lines at the top and bottom edges of a custom-font text view. The
 * constructor reads color, thickness and the two on/off flags from styled attributes and builds
 * the stroke paint. onDraw paints the lines and then lets the base class draw the text over them.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.philips.ph.homecare.R;

public class ItemTextView extends FontTextView {

    public int borderlineColor;
    public float borderlineHeight;

    public Paint borderlinePaint;

    public boolean showTopBorderline;
    public boolean showBottomBorderline;


    public ItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ItemTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // The paint is always created here, so the setters can use it whether or not a line is
        // shown.
        readAttributes(context, attrs);
    }

    public final int toPixelSize(int dpSize) {
        return getContext().getResources().getDimensionPixelSize(dpSize);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ItemTextView, 0, 0);
        borderlineColor = attributes.getColor(R.styleable.ItemTextView_borderlineColor, getResources().getColor(R.color.item_divider_color));
        borderlineHeight = attributes.getDimensionPixelSize(R.styleable.ItemTextView_borderlineHeight, toPixelSize(R.dimen.list_divider_height));
        // Both lines default to shown when the attribute is absent.
        showTopBorderline = attributes.getBoolean(R.styleable.ItemTextView_showTopBorderline,true);
        showBottomBorderline = attributes.getBoolean(R.styleable.ItemTextView_showBottomBorderline,true);
        attributes.recycle();
        borderlinePaint = new Paint();
        borderlinePaint.setAntiAlias(true);
        borderlinePaint.setColor(borderlineColor);
        // Goes through the clamp below: under 2 px on screens denser than 2.0 becomes 2 px.
        setBorderlineHeight(borderlineHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        if (showTopBorderline) {
            canvas.drawLine(0, 0, width, 0, borderlinePaint);
        }

        if (showBottomBorderline) {
            // At y = height the bottom line is centered on the bottom edge.
            canvas.drawLine(0, height, width, height,  borderlinePaint);
        }

        super.onDraw(canvas);
    }

    public void setBorderlineColor(int color) {
        this.borderlineColor = color;
        // No redraw is requested, so the new color appears at the next draw.
        borderlinePaint.setColor(color);
    }

    public void setBorderlineHeight(float pixelSize) {
        float physicalDensity = getResources().getDisplayMetrics().density;
        boolean isTooSlim = pixelSize < 2.0F && physicalDensity > 2.0F;
        this.borderlineHeight = isTooSlim ? 2.0F : pixelSize;
        borderlinePaint.setStrokeWidth(borderlineHeight);

    }

}
