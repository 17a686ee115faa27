/*
 * Draws extra strings around the inherited text view text: a left label near the top-left, a right
 * label centred vertically at the right edge, and a caption row above the main text, plus optional
 * divider lines at the top and bottom edges. The constructor reads every attribute into fields,
 * then builds the paints and reserves the caption row by enlarging the top padding. One TextPaint
 * serves all extra strings, so an apply*Style call must come right before each measure or draw
 * that uses it. onMeasure widens a non-exact width to fit the strings. onDraw picks the
 * left-to-right or mirrored layout from a direction captured once at construction.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class FITextView extends FontTextView {
    /**
     * Every extra string shares this paint, and its color, size and typeface are whatever the last
     * apply*Style call set.
     */
    public TextPaint textPaint;
    /**
     * Scratch rectangle reused for glyph bounds and emptied before each use, so drawing allocates
     * nothing.
     */
    public Rect textBounds;
    /**
     * Both typefaces are built once in the constructor, so drawing creates none per frame.
     */
    public final Typeface boldTypeface;
    public final Typeface regularTypeface;

    /**
     * Stroke width of the divider lines in pixels. It is also how far the vertically centred
     * string is raised when offsetText is set.
     */
    public float borderlineHeight;
    public int borderlineColor;
    public Paint borderlinePaint;
    public boolean showTopBorderline;
    public boolean showBottomBorderline;

    public String rightText;
    public float rightTextSize;
    public int rightTextColor;
    public boolean rightTextBold;
    /**
     * Only onMeasure adds this to the wrap-content width; neither draw method reads it.
     */
    public float rightTextPaddingLeft;
    public float rightTextPaddingRight;

    public String leftText;
    public float leftTextSize;
    public int leftTextColor;

    public String topText;
    public float topTextSize;
    public int topTextColor;
    public boolean topTextBold;
    public float topTextPaddingBottom;
    /**
     * Set by applyTopTextPadding. It stays 0 until a non-empty top text has been laid out, and
     * setTopText tests for that 0.
     */
    public float topTextBaseline;

    /**
     * When true, the vertically centred string (right text, or left text when mirrored) is drawn
     * borderlineHeight pixels higher.
     */
    public boolean offsetText;

    /**
     * Set only in the constructor, so later direction changes do not reach this field.
     */
    public boolean isRtl;

    public void setRightText(String text) {
        // TextUtils.equals is also true when both are null, so clearing an already empty text
        // skips the relayout.
        if (TextUtils.equals(text, rightText)) {
            return;
        }
        rightText = text;
        // A wrap-content width grows to fit the text in onMeasure, so the size is measured again.
        requestLayout();
        invalidate();
    }

    public void setTopText(String text) {
        topText = text;
        // A view that had no top text in its attributes reserves its row now, once; a baseline of
        // 0 means no row has been reserved yet.
        if (topTextBaseline == 0) {
            applyTopTextPadding();
        }
        // Once the baseline is set, a new text only redraws; the reserved row keeps the height
        // measured for the first caption.
        invalidate();
    }

    public void setBorderlineHeight(int resId) {
        // The resolved pixel size goes through the private float overload, so the 2px minimum on
        // dense screens applies here too.
        setBorderlineHeight(getContext().getResources().getDimension(resId));
        postInvalidate();
    }

    public FITextView(Context context, @Nullable AttributeSet attrs) {
        // Falls back to the platform text view style, so this view starts from the same defaults
        // as a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FITextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        regularTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        // Runs before any paint is built, because the paint color, stroke width and top padding
        // below are all taken from these fields.
        readAttributes(context, attrs);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textBounds = new Rect();

        borderlinePaint = new Paint();
        borderlinePaint.setAntiAlias(true);
        borderlinePaint.setColor(borderlineColor);
        // The height read from attributes passes through the density check and may be raised to
        // 2px.
        setBorderlineHeight(borderlineHeight);

        // This must come after textPaint exists, since the reserved height is measured with it. It
        // does nothing when no top text came from the attributes.
        applyTopTextPadding();
        isRtl = isLayoutRtl();
    }

    private float measureTextWidth(Paint paint, String text) {
        // A null or empty string counts as zero width without asking the paint.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return paint.measureText(text);
    }

    public boolean isLayoutRtl() {
        // Reads the direction from the resource configuration, not from the view's own resolved
        // layout direction.
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void setBorderlineHeight(float height) {
        // thin lines are widened to 2px on high-density screens
        float deviceDensity = getResources().getDisplayMetrics().density;
        // Example: a 1px height at density 3.0 becomes 2px. At exactly 2.0 it stays 1px, because
        // the density test is strict.
        if (height < 2 && deviceDensity > 2) {
            this.borderlineHeight = 2.0F;
            height = 2.0F;
            borderlinePaint.setStrokeWidth(height);
        } else {
            this.borderlineHeight = height;
            borderlinePaint.setStrokeWidth(borderlineHeight);
        }
    }

    public final void drawTexts(Canvas canvas, int width, int height) {
        if (!TextUtils.isEmpty(leftText)) {
            applyLeftTextStyle();
            // The ascent is negative, so this is one full line height. Example: ascent −20 and
            // descent 5 give a baseline of 25, so the glyphs span 5 to 30 from the view's top,
            // ignoring padding.
            float baseline = textPaint.descent() - textPaint.ascent();
            canvas.drawText(leftText, 0, baseline, textPaint);
        }

        if (!TextUtils.isEmpty(rightText)) {
            applyRightTextStyle();
            textBounds.setEmpty();
            textPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);

            float widthText = measureTextWidth(textPaint, rightText);
            // Places the right text so it ends rightTextPaddingRight pixels from the right edge.
            float x = width - widthText - rightTextPaddingRight;
            // Glyph bounds are measured from the baseline, so subtracting their centre puts the
            // glyph middle on the view's middle. Example: height 60 and bounds −14..0 give centerY
            // −7, so y = 30 + 7 = 37.
            float y = height / 2 - textBounds.centerY();

            if (offsetText) {
                y = y - borderlineHeight;
            }

            canvas.drawText(rightText, x, y, textPaint);
        }

        if (!TextUtils.isEmpty(topText)) {
            applyTopTextStyle();
            float x = getPaddingLeft();
            // Uses the baseline stored by applyTopTextPadding, so the caption lands in the row
            // reserved above the main text.
            canvas.drawText(topText, x, topTextBaseline, textPaint);
        }
    }

    // mirrored layout: right text drawn at the start, left and top text at the end
    public final void drawTextsRtl(Canvas canvas, int width, int height) {
        if (!TextUtils.isEmpty(rightText)) {
            applyRightTextStyle();
            textBounds.setEmpty();
            textPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);

            float y = height / 2 - textBounds.centerY();
            // Mirrored: the right text starts rightTextPaddingRight pixels from the left edge,
            // centred vertically the same way as in drawTexts.
            canvas.drawText(rightText, rightTextPaddingRight, y, textPaint);
        }

        if (!TextUtils.isEmpty(leftText)) {
            applyLeftTextStyle();
            textBounds.setEmpty();
            textPaint.getTextBounds(leftText, 0, leftText.length(), textBounds);

            float widthText = measureTextWidth(textPaint, leftText);
            // The left text ends rightTextPaddingRight pixels from the right edge. Unlike
            // drawTexts, it is centred vertically and is the string that offsetText raises.
            float x = width - widthText - rightTextPaddingRight;
            float y = height / 2 - textBounds.centerY();
            if (offsetText) {
                y = y - borderlineHeight;
            }
            canvas.drawText(leftText, x, y, textPaint);
        }

        if (!TextUtils.isEmpty(topText)) {
            applyTopTextStyle();
            textBounds.setEmpty();
            textPaint.getTextBounds(topText, 0, topText.length(), textBounds);

            float widthText = measureTextWidth(textPaint, topText);

            // The caption ends at the left padding measured from the right edge, mirroring its
            // start position in drawTexts.
            float x = width - widthText - getPaddingLeft();
            canvas.drawText(topText, x, topTextBaseline, textPaint);
        }
    }

    public final int getDimensionSize(int dimenRes) {
        // Returns whole pixels, because getDimensionPixelSize rounds the scaled dimension.
        return getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    public final void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // Absent texts read as null. Borderlines default off, the left and right text default to
        // opaque white, and the top text defaults to white with 0x99 alpha. Sizes are read as
        // whole pixels and stored as floats.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FITextView, 0, 0);
        offsetText = attributes.getBoolean(R.styleable.FITextView_offset, false);
        showTopBorderline = attributes.getBoolean(R.styleable.FITextView_showTopBorderline, false);
        showBottomBorderline = attributes.getBoolean(R.styleable.FITextView_showBottomBorderline, false);
        borderlineColor = attributes.getColor(R.styleable.FITextView_borderlineColor,
                context.getResources().getColor(R.color.line_color));
        borderlineHeight = attributes.getDimensionPixelSize(R.styleable.FITextView_borderlineHeight,
                getDimensionSize(R.dimen.list_divider_height));

        rightText = attributes.getString(R.styleable.FITextView_rightText);
        rightTextSize = attributes.getDimensionPixelSize(R.styleable.FITextView_rightTextSize,
                getDimensionSize(R.dimen.text_size_small));
        rightTextBold = attributes.getBoolean(R.styleable.FITextView_rightTextBold, false);
        rightTextColor = attributes.getColor(R.styleable.FITextView_rightTextColor, 0xFFFFFFFF);
        rightTextPaddingLeft = attributes.getDimensionPixelSize(R.styleable.FITextView_rightTextPaddingLeft, 0);
        rightTextPaddingRight = attributes.getDimensionPixelSize(R.styleable.FITextView_rightTextPaddingRight, 0);

        leftText = attributes.getString(R.styleable.FITextView_leftText);
        leftTextSize = attributes.getDimensionPixelSize(R.styleable.FITextView_leftTextSize,
                getDimensionSize(R.dimen.text_size_small));
        leftTextColor = attributes.getColor(R.styleable.FITextView_leftTextColor, 0xFFFFFFFF);

        topText = attributes.getString(R.styleable.FITextView_topText);
        topTextBold = attributes.getBoolean(R.styleable.FITextView_topTextBold, false);
        topTextSize = attributes.getDimensionPixelSize(R.styleable.FITextView_topTextSize,
                getDimensionSize(R.dimen.text_size_small));
        topTextColor = attributes.getColor(R.styleable.FITextView_topTextColor, 0x99FFFFFF);
        topTextPaddingBottom = attributes.getDimensionPixelSize(R.styleable.FITextView_topTextPaddingBottom,
                getDimensionSize(R.dimen.dip_1));
        // Every value has been copied out by now; the TypedArray must not be read after it is
        // recycled.
        attributes.recycle();
    }

    public final void applyTopTextPadding() {
        if (!TextUtils.isEmpty(topText)) {
            applyTopTextStyle();
            float ascent = textPaint.ascent();
            // The caption baseline sits one ascent below the current top padding, so the caption's
            // top meets the padding edge.
            topTextBaseline = getPaddingTop() - ascent;
            // Example: top padding 10, ascent −20, descent 5 and paddingBottom 2 give a baseline
            // of 30 and a new top padding of round(10 + 5 + 20 + 2) = 37, so the main text starts
            // below the caption.
            int paddingTop = Math.round(getPaddingTop() + textPaint.descent() - ascent + topTextPaddingBottom);
            // Right and bottom padding are set to 0. Each call builds on the current top padding,
            // and setTopText only calls this while the baseline is still 0.
            setPadding(getPaddingLeft(), paddingTop, 0, 0);
        }
    }

    public void setBorderlines(boolean topBorderline, boolean bottomBorderline) {
        showTopBorderline = topBorderline;
        showBottomBorderline = bottomBorderline;
        // postInvalidate queues the redraw, so this can be called off the UI thread.
        postInvalidate();
    }

    public final void applyLeftTextStyle() {
        textPaint.setColor(leftTextColor);
        // The typeface is left as the previous style call set it, so the left text may be bold if
        // the right or top text was styled bold just before.
        textPaint.setTextSize(leftTextSize);
    }

    public final void applyRightTextStyle() {
        textPaint.setColor(rightTextColor);
        textPaint.setTextSize(rightTextSize);
        Typeface typeface = rightTextBold ? boldTypeface : regularTypeface;
        textPaint.setTypeface(typeface);
    }

    public final void applyTopTextStyle() {
        textPaint.setColor(topTextColor);
        textPaint.setTextSize(topTextSize);
        Typeface typeface = topTextBold ? boldTypeface : regularTypeface;
        textPaint.setTypeface(typeface);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Sizes come from the last measure pass. Each line is centred on the edge, so only half
        // its stroke falls inside the view.
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        if (showTopBorderline) {
            canvas.drawLine(0, 0, width, 0, borderlinePaint);
        }
        if (showBottomBorderline) {
            canvas.drawLine(0, height, width, height, borderlinePaint);
        }

        if (isRtl) {
            drawTextsRtl(canvas, width, height);
        } else {
            drawTexts(canvas, width, height);
        }

        // The super call comes after the extras, so the inherited text is painted over the divider
        // lines and strings.
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        int mode = MeasureSpec.getMode(widthMeasureSpec);

        // Under an EXACTLY width spec the parent's width is kept as it is; only the other modes
        // widen.
        if (mode != MeasureSpec.EXACTLY) {
            if (!TextUtils.isEmpty(rightText)) {
                applyRightTextStyle();
                // The right text adds its own width plus both of its paddings.
                width = width + measureTextWidth(textPaint, rightText) + rightTextPaddingLeft + rightTextPaddingRight;
            }

            if (!TextUtils.isEmpty(leftText)) {
                applyLeftTextStyle();
                width += measureTextWidth(textPaint, leftText);
            }

            if (!TextUtils.isEmpty(topText)) {
                applyTopTextStyle();
                // The caption sits on its own row, so it only raises the width to its length
                // rather than adding to it. Example: base 100 + right 40 + paddings 16 + left 30 =
                // 186; a 200px caption makes it 200.
                width = Math.max(measureTextWidth(textPaint, topText), width);
            }
        }

        // The height from super passes through unchanged; the caption row is already included via
        // the top padding.
        setMeasuredDimension(Math.round(width), Math.round(height));
    }

    public void setBorderlineColor(int colorId) {
        // The argument is stored as a color value, not resolved as a resource.
        this.borderlineColor = colorId;
        borderlinePaint.setColor(borderlineColor);
        invalidate();
    }

    public void setRightText(int textRes) {
        // A resource id of 0 clears the text through the String setter.
        if (textRes == 0) {
            setRightText(null);
        } else {
            setRightText(getResources().getString(textRes));
        }
    }

    public void setRightTextColor(int rightTextColor) {
        // The argument is a color resource id and is resolved below. The value 0 is stored
        // directly as transparent.
        if (0 == rightTextColor) {
            this.rightTextColor = 0;
        } else {
            this.rightTextColor = getResources().getColor(rightTextColor);
        }
        invalidate();
    }

    public void setTopText(int textRes) {
        // A resource id of 0 clears the caption; otherwise the string resource is resolved and
        // passed to the String setter.
        if (textRes == 0) {
            setTopText(null);
        } else {
            setTopText(getResources().getString(textRes));
        }
    }
}
