/*
 * Draws up to three extra labels and optional divider lines around the text of a custom-font
 * TextView. The constructor reads styled attributes, builds the paints and, when a top label
 * exists, enlarges the top padding so the view's own text starts below that label's row. onMeasure
 * widens a non-exact width to fit the labels. onDraw paints dividers and labels before the base
 * class draws its text, mirroring the layout when the configuration was right-to-left at
 * construction. All labels share one Paint, so each step sets that label's color and size first.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.philips.ph.homecare.R;

public class FITextView extends FontTextView {

    public boolean showTopBorderline;
    public boolean showBottomBorderline;
    public int borderlineColor;
    public float borderlineHeight;
    /**
     * Created only when a top or bottom divider is enabled at construction, and null otherwise;
     * onDraw and setBorderlineColor check the same flags before touching it.
     */
    public Paint borderlinePaint;

    /**
     * When true, the vertically centered side label is raised by the divider height.
     */
    public boolean shiftForBorderline;
    public Paint textPaint;
    public Rect textBounds;
    public String rightText;
    public float rightTextSize;
    public int rightTextColor;
    public float rightTextPadding;
    public float rightTextMargin;
    public String leftText;
    public float leftTextSize;
    public int leftTextColor;
    public boolean rtl;
    public String topText;
    public float topTextSize;
    public float topTextPadding;
    public float topTextBaseline;
    public int topTextColor;

    public FITextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FITextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // Must run before the paint setup below, which depends on the divider flags and the top
        // label read here.
        readAttributes(context, attrs);
        this.textPaint = new Paint();
        textPaint.setAntiAlias(true);
        this.textBounds = new Rect();

        if (showTopBorderline || showBottomBorderline) {
            borderlinePaint = new Paint();
            borderlinePaint.setAntiAlias(true);
            borderlinePaint.setColor(borderlineColor);
            // A float argument selects the private overload, which sets the stroke width and may
            // raise it to 2 px; the int overload would instead treat the value as a resource id.
            setBorderlineHeight(borderlineHeight);
        }
        applyTopTextPadding();
        rtl = isLayoutRtl();
    }

    public final void drawLtrLayout(Canvas canvas, int width, int height) {
        if (!TextUtils.isEmpty(leftText)) {
            applyLeftTextStyle();
            // The baseline sits one line height below the top: ascent -20 and descent 5 give y =
            // 25.
            float y = textPaint.descent() - textPaint.ascent();
            canvas.drawText(leftText, 0, y, textPaint);
        }
        if (!TextUtils.isEmpty(rightText)) {
            applyRightTextStyle();
            textBounds.setEmpty();
            textPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);
            float x = width - measureTextWidth(textPaint, rightText) - rightTextMargin;
            // Bounds are relative to the baseline, so this centers the ink box: height 100 with
            // bounds from -20 to 0 gives centerY -10 and y = 60; height / 2 is integer division.
            float y = height / 2 - textBounds.centerY();
            if (shiftForBorderline) {
                y -= borderlineHeight;
            }
            canvas.drawText(rightText, x, y, textPaint);
        }
        if (!TextUtils.isEmpty(topText)) {
            applyTopTextStyle();
            float x = getPaddingLeft();
            canvas.drawText(topText, x, topTextBaseline, textPaint);
        }
    }

    /**
     * Mirrors the LTR layout. The right label goes to the left edge at rightTextMargin, the left
     * label is right-aligned and vertically centered, and the top label is right-aligned and inset
     * by the left padding value; only the left label shifts for the divider.
     */
    public final void drawRtlLayout(Canvas canvas, int width, int height) {
        if (!TextUtils.isEmpty(rightText)) {
            applyRightTextStyle();
            textBounds.setEmpty();
            textPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);
            float y = height / 2 - textBounds.centerY();
            canvas.drawText(rightText, rightTextMargin, y, textPaint);
        }

        if (!TextUtils.isEmpty(leftText)) {
            applyLeftTextStyle();
            textBounds.setEmpty();
            textPaint.getTextBounds(leftText, 0, leftText.length(), textBounds);
            float x = width - measureTextWidth(textPaint, leftText) - rightTextMargin;
            float y = height / 2 - textBounds.centerY();
            if (shiftForBorderline) {
                y -= borderlineHeight;
            }
            canvas.drawText(leftText, x, y, textPaint);
        }
        if (!TextUtils.isEmpty(topText)) {
            applyTopTextStyle();
            textBounds.setEmpty();
            textPaint.getTextBounds(topText, 0, topText.length(), textBounds);
            float x = width - measureTextWidth(textPaint, topText) - getPaddingLeft();
            canvas.drawText(topText, x, topTextBaseline, textPaint);
        }
    }

    public final int toPixelSize(int dpSize) {
        return getContext().getResources().getDimensionPixelSize(dpSize);
    }

    public final float measureTextWidth(Paint textPaint, String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return textPaint.measureText(text);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // The numeric indices below are positions in the FITextView styleable array, so they
        // depend on the order in which the attributes are declared.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FITextView, 0, 0);
        shiftForBorderline = attributes.getBoolean(5, false);
        showTopBorderline = attributes.getBoolean(12, false);
        showBottomBorderline = attributes.getBoolean(11, false);
        borderlineColor = attributes.getColor(0, 0x30000000);
        borderlineHeight = attributes.getDimensionPixelSize(1, toPixelSize(R.dimen.list_divider_height));

        rightText = attributes.getString(6);
        rightTextSize = attributes.getDimensionPixelSize(10, toPixelSize(R.dimen.text_size_small));
        rightTextColor = attributes.getColor(7, -1);
        rightTextPadding = attributes.getDimensionPixelSize(8, 0);
        rightTextMargin = attributes.getDimensionPixelSize(9, 0);

        leftText = attributes.getString(2);
        leftTextSize = attributes.getDimensionPixelSize(4, toPixelSize(R.dimen.text_size_small));
        leftTextColor = attributes.getColor(3, -1);

        topText = attributes.getString(13);
        topTextSize = attributes.getDimensionPixelSize(16, toPixelSize(R.dimen.text_size_small));
        topTextColor = attributes.getColor(14, 0x99ffffff);
        topTextPadding = attributes.getDimensionPixelSize(15, toPixelSize(R.dimen.dip_1));

        attributes.recycle();
    }

    public final boolean isLayoutRtl() {
        Resources resources = getResources();
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Reserves a row above the view's own text for the top label. Example: top padding 10, ascent
     * -15, descent 4 and topTextPadding 3 give a baseline of 25 and a new top padding of round(10
     * + 4 + 15 + 3) = 32. Each call adds another row, and an empty top label changes nothing.
     */
    public final void applyTopTextPadding() {
        if (!TextUtils.isEmpty(topText)) {
            applyTopTextStyle();
            //text block height
            float blockTop = textPaint.ascent();
            topTextBaseline = getPaddingTop() - blockTop;
            float blockBottom = textPaint.descent();
            int topPadding = Math.round(getPaddingTop() + blockBottom - blockTop + topTextPadding);
            // This also sets right and bottom padding to 0, replacing any values from XML.
            setPadding(getPaddingLeft(), topPadding, 0, 0);
        }
    }

    public final void applyLeftTextStyle() {
        textPaint.setColor(leftTextColor);
        textPaint.setTextSize(leftTextSize);
    }

    public final void applyRightTextStyle() {
        textPaint.setColor(rightTextColor);
        textPaint.setTextSize(rightTextSize);
    }

    public final void applyTopTextStyle() {
        textPaint.setColor(topTextColor);
        textPaint.setTextSize(topTextSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Measured size is used, so the lines span the full width, and the bottom line is centered
        // on the bottom edge at y = height.
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        if (showTopBorderline) {
            canvas.drawLine(0, 0, width, 0, borderlinePaint);
        }

        if (showBottomBorderline) {
            canvas.drawLine(0, height, width, height, borderlinePaint);
        }

        if (rtl) {
            drawRtlLayout(canvas, width, height);
        } else {
            drawLtrLayout(canvas, width, height);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // An exact width is kept. Otherwise base 100, right label 40, rightTextPadding 8,
        // rightTextMargin 4 and left label 30 give 182, and a top label 200 wide raises that to
        // 200; rightTextPadding is used only here.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (!TextUtils.isEmpty(rightText)) {
                applyRightTextStyle();
                width += measureTextWidth(textPaint, rightText);
                width += rightTextPadding;
                width += rightTextMargin;
            }
            if (!TextUtils.isEmpty(leftText)) {
                applyLeftTextStyle();
                width += measureTextWidth(textPaint, leftText);
            }
            if (!TextUtils.isEmpty(topText)) {
                applyTopTextStyle();
                width = Math.max(measureTextWidth(textPaint, topText), width);
            }
        }

        // Height stays the base result, which already includes the top label row through the
        // padding set by applyTopTextPadding.
        setMeasuredDimension(Math.round(width), Math.round(height));
    }

    /**
     * Set color of the border lines; has no effect unless a border line is shown
     *
     * @param color Color of the border line
     */
    public void setBorderlineColor(int color) {
        // The flag check also keeps the call away from borderlinePaint, which is null when no
        // divider was enabled at construction.
        if (showTopBorderline || showBottomBorderline) {
            this.borderlineColor = color;
            borderlinePaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Set height of border line
     *
     * @param resId Resource id of dimension in DP
     */
    public void setBorderlineHeight(int resId) {
        // Only the stored size changes, which the label shift in the draw methods reads; the
        // paint's stroke width is set by the float overload alone.
        this.borderlineHeight = toPixelSize(resId);
        invalidate();
    }

    /**
     * Set height of border line
     *
     * @param pixelSize Pixel size
     */
    private void setBorderlineHeight(float pixelSize) {
        float physicalDensity = getResources().getDisplayMetrics().density;
        // On screens denser than 2.0, sizes below 2 px become 2 px: 1 px at density 3 gives 2,
        // while 1 px at density 2 stays 1.
        boolean isTooSlim = pixelSize < 2.0F && physicalDensity > 2.0F;
        this.borderlineHeight = isTooSlim ? 2.0F : pixelSize;
        borderlinePaint.setStrokeWidth(borderlineHeight);

    }

    public void setRightText(int stringId) {
        setRightText(getResources().getString(stringId));
    }

    public void setRightText(String rightText) {
        // TextUtils.equals treats two nulls as equal, so repeating the current label skips both
        // layout and redraw.
        if (TextUtils.equals(rightText, this.rightText)) {
            return;
        }
        this.rightText = rightText;
        // A wrap-content width grows to fit the label in onMeasure, so the size is measured again.
        requestLayout();
        invalidate();
    }

    public void setTopText(int stringId) {
        setTopText(getResources().getString(stringId));
    }

    public void setTopText(String topText) {
        // No layout is requested here, so a wider top label does not change the measured width
        // until the next layout.
        this.topText = topText;
        // A view that had no top label in its attributes reserves its row now, once; a baseline
        // of 0 means no row has been reserved yet.
        if (topTextBaseline == 0) {
            // For empty text applyTopTextPadding does nothing and the baseline stays 0, so a later
            // non-empty label still gets its row.
            applyTopTextPadding();
        }
        invalidate();
    }

}
