/*
 * A text view with optional divider lines along its top and bottom edges, both shown by default.
 * The constructor reads the color, height and flags, builds the paint, and onDraw draws the lines
 * before the inherited text. The setters change fields and the paint but do not redraw, so callers
 * must request a redraw for a change to show.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class ItemTextView extends FontTextView {
    public int borderlineColor;
    public float borderlineHeight;
    public boolean showTopBorderline;
    public boolean showBottomBorderline;
    public Paint borderlinePaint;

    public ItemTextView(Context context) {
        // With null attributes, every value falls back to its default in readAttributes.
        this(context, null, android.R.attr.textViewStyle);
    }

    public ItemTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private int getDimensionSize(int dimenRes) {
        return getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ItemTextView, 0, 0);
        borderlineColor = attributes.getColor(R.styleable.ItemTextView_borderlineColor,
                context.getResources().getColor(R.color.line_color));
        borderlineHeight = attributes.getDimensionPixelSize(R.styleable.ItemTextView_borderlineHeight,
                getDimensionSize(R.dimen.list_divider_height));

        // Unlike FITextView, both lines default to shown.
        showTopBorderline = attributes.getBoolean(R.styleable.ItemTextView_showTopBorderline, true);
        showBottomBorderline = attributes.getBoolean(R.styleable.ItemTextView_showBottomBorderline, true);

        attributes.recycle();

        borderlinePaint = new Paint();
        borderlinePaint.setAntiAlias(true);
        borderlinePaint.setColor(borderlineColor);
        // The paint must exist before this call, because the setter writes its stroke width. The
        // attribute height is also raised to 2px on dense screens.
        setBorderlineHeight(borderlineHeight);
    }

    public void setBorderlines(boolean topBorderline, boolean bottomBorderline) {
        showTopBorderline = topBorderline;
        showBottomBorderline = bottomBorderline;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        if (showTopBorderline) {
            canvas.drawLine(0, 0, width, 0, borderlinePaint);
        }
        if (showBottomBorderline) {
            // The line is centred on y = height, so only the upper half of its stroke lies inside
            // the view.
            canvas.drawLine(0, height, width, height, borderlinePaint);
        }
        super.onDraw(canvas);
    }

    public void setBorderlineColor(int colorId) {
        // The argument is stored as a color value; it is not resolved as a resource.
        this.borderlineColor = colorId;
        borderlinePaint.setColor(borderlineColor);
    }

    public void setBorderlineHeight(float height) {
        // thin lines are widened to 2px on high-density screens
        float deviceDensity = getResources().getDisplayMetrics().density;
        // Example: a 1px height at density 3.0 becomes 2px, while density 2.0 keeps 1px.
        if (height < 2 && deviceDensity > 2) {
            this.borderlineHeight = 2.0F;
            height = 2.0F;
            borderlinePaint.setStrokeWidth(height);
        } else {
            this.borderlineHeight = height;
            borderlinePaint.setStrokeWidth(borderlineHeight);
        }
    }
}
