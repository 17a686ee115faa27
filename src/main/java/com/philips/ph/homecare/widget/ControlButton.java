/*
 * Draws a checkable button with an optional drawable at the start and one or two text lines beside
 * it: a title above a value text, or one line centered vertically. Styled attributes supply the
 * texts, sizes, colors, gravity, checked state and drawable at construction. onMeasure caches the
 * width, runs layoutText to shrink and truncate the texts to fit, then sizes the height from the
 * resulting line heights. onDraw places everything from those cached widths and heights. Text
 * colors and the drawable follow the view's drawable state, which includes the checked state,
 * through drawableStateChanged.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.philips.ph.homecare.R;

import unnamed.Logger2;

public class ControlButton extends View implements Checkable {

    /**
     * Start offset that ellipsize passes to substring when cutting text.
     */
    public final int startIndex = 0;
    public final int endIndex = 1;

    /**
     * Texts
     */
    public String title;
    public String valueText;
    /**
     * Untruncated title, so layoutText can cut it again from the full text; shownTitle is the last
     * cut string, which layoutText compares with title to tell whether title was replaced.
     */
    private String fullTitle;
    private String shownTitle;
    /**
     * Pixel sizes after division by the font scale; layoutText may lower them to the 90% sizes
     * below.
     */
    public float titleSize;
    public float valueTextSize;

    /**
     * Ninety percent of the font-scale-adjusted sizes; layoutText switches to these when a line
     * does not fit the available width.
     */
    public float scaledValueTextSize;
    public float scaledTitleSize;
    public float textSpacing;

    /**
     * Wider of the two lines after fitting; onDraw uses it to center text and drawable when
     * gravity is 1.
     */
    public float maxTextWidth;

    /**
     * Colors
     */
    public ColorStateList titleColors;
    public ColorStateList valueTextColors;

    /**
     * Colors resolved for the current drawable state by drawableStateChanged; black until the
     * first state change.
     */
    public int titleCurrentColor = Color.BLACK;
    public int valueCurrentColor = Color.BLACK;

    /**
     * Drawable
     */
    public Drawable drawable;
    /**
     * Gap between drawable and text; it is also subtracted from the width available to text.
     */
    public int drawablePadding;
    public ColorStateList tintList;

    /**
     * Intrinsic size of the drawable, zero when none is set; used for text offsets, bounds and the
     * minimum height.
     */
    public int drawableWidth;
    public int drawableHeight;

    /**
     * Layout
     */
    public int width;
    public int height;
    /**
     * Only the value 1 has an effect: onDraw then centers the content horizontally.
     */
    public int gravity;
    public boolean checked;
    public float titleTextWidth;
    public float titleTextHeight;
    public float valueTextWidth;
    public float valueTextHeight;
    /**
     * Scratch Rect refilled by each getTextBounds call while drawing.
     */
    public Rect textBounds;
    public boolean showText;

    /**
     * Merged into the drawable state while checked, so color state lists and the drawable can
     * react to state_checked.
     */
    public final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Our painter
     */
    public TextPaint textPaint;

    public Resources resources;

    public ControlButton(Context context, AttributeSet attrs) {
        // The text-view style attribute of the theme supplies defaults for attributes not set in
        // XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resources = getResources();
        // Runs before textPaint exists; it only reads attributes and does no measuring.
        initAttributes(context, attrs, defStyleAttr);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        textBounds = new Rect();

        // checked already holds the attribute value, so the base setChecked sees no change here;
        // the state still reaches the drawable state because onCreateDrawableState reads the
        // field.
        setChecked(checked);
    }

    /**
     * Full line height from the top to the bottom font-metric extent; for example top -20 and
     * bottom 5 give 25.
     */
    public final float fontHeight(Paint.FontMetrics fontMetrics) {
        return fontMetrics.bottom - fontMetrics.top;
    }

    public final void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.ControlButton, defStyleAttr, 0);

        showText = attributeArray.getBoolean(R.styleable.ControlButton_showText, true);

        title = attributeArray.getString(R.styleable.ControlButton_title);
        titleColors = attributeArray.getColorStateList(R.styleable.ControlButton_titleColor);
        // Integer pixel size, falling back to text_size_normal when the attribute is absent.
        titleSize = attributeArray.getDimensionPixelSize(R.styleable.ControlButton_titleSize,
                resources.getDimensionPixelSize(R.dimen.text_size_normal));

        valueText = attributeArray.getString(R.styleable.ControlButton_android_text);
        valueTextColors = attributeArray.getColorStateList(R.styleable.ControlButton_android_textColor);
        valueTextSize = attributeArray.getDimensionPixelSize(R.styleable.ControlButton_android_textSize,
                resources.getDimensionPixelSize(R.dimen.text_size_normal));

        textSpacing = attributeArray.getDimension(R.styleable.ControlButton_textSpacing,
                resources.getDimension(R.dimen.dip_1));

        // Default 0 keeps content start-aligned.
        gravity = attributeArray.getInt(R.styleable.ControlButton_gravity, 0);

        checked = attributeArray.getBoolean(R.styleable.ControlButton_android_checked, false);

        drawablePadding = attributeArray.getDimensionPixelSize(R.styleable.ControlButton_android_drawablePadding,
                resources.getDimensionPixelSize(R.dimen.dip_3));

        drawable = attributeArray.getDrawable(R.styleable.ControlButton_android_drawable);
        tintList = attributeArray.getColorStateList(R.styleable.ControlButton_android_drawableTint);
        // The tint is applied first; bounds start at 0,0 because onDraw translates the canvas to
        // the drawable's position.
        if (drawable != null) {
            if (tintList != null) {
                drawable.setTintList(tintList);
            }

            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        }

        // All reads must come before recycle, since the array cannot be used afterwards.
        attributeArray.recycle();

        // Dividing by the configuration's font scale undoes that scale on sizes given in sp; for
        // example 30 px at scale 1.5 becomes 20 px.
        float fontScale =context.getResources().getConfiguration().fontScale;
        valueTextSize /= fontScale;
        titleSize /= fontScale;

        // Fallback sizes for lines that do not fit, for example 20 px gives 18 px.
        scaledValueTextSize = 0.9f * valueTextSize;
        scaledTitleSize = 0.9f * titleSize;

    }

    public void setDrawable(int drawableId) {
        // Resource id 0 is ignored and leaves the current drawable in place.
        if (drawableId == 0) {
            return;
        }

        setDrawable(resources.getDrawable(drawableId));
    }

    /**
     * Swaps the drawable and resets its bounds to its intrinsic size, but only invalidates; text
     * fitting sees the new drawable width at the next measure.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;

        if (drawable != null) {
            if (tintList != null) {
                drawable.setTintList(tintList);
                // The current state is pushed inside the tint branch, so the tint resolves for the
                // present state right away.
                this.drawable.setState(getDrawableState());
            }

            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            invalidate();
        } else {
            invalidate();
        }
    }

    public void setDrawableTint(int colorId) {
        // Kept so drawables set later through setDrawable get the same tint.
        tintList = resources.getColorStateList(colorId);

        if (drawable != null) {
            drawable.setTintList(tintList);
        }
    }

    public void setDrawableAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void drawableStateChanged() {
        // Resolves both text colors and the drawable for the new state set and redraws once if any
        // changed; a color list with no matching entry yields 0.
        super.drawableStateChanged();

        final int[] myDrawableState = getDrawableState();

        boolean invalidate = false;

        if (valueTextColors != null) {
            final int valueColor = valueTextColors.getColorForState(myDrawableState, 0);

            if (valueColor != valueCurrentColor) {
                valueCurrentColor = valueColor;
                invalidate = true;
            }
        }

        if (titleColors != null) {
            final int titleColor = titleColors.getColorForState(myDrawableState, 0);
            if (titleColor != titleCurrentColor) {
                titleCurrentColor = titleColor;
                invalidate = true;
            }
        }

        if (drawable != null) {
            // setState returns true only when the drawable's appearance changed.
            if (drawable.setState(myDrawableState)) {
                invalidate = true;
            }
        }

        if (invalidate) {
            invalidate();
        }
    }

    /**
     * Height grows to fit the drawable or the two text lines plus spacing, whichever is taller. It
     * uses the text heights from layoutText, which onMeasure calls before this.
     */
    public final int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        textPaint.setTextSize(titleSize);

        float resizedHeight;

        if (specMode == MeasureSpec.EXACTLY) {
            resizedHeight = specSize;
        } else {
            // For example title height 25, value height 20 and spacing 1 give 46; a 48 px drawable
            // wins, and top and bottom padding are added to that.
            float fontHeight = titleTextHeight + valueTextHeight + textSpacing;

            float desiredHeight = Math.max(drawableHeight, fontHeight);

            resizedHeight = desiredHeight + getPaddingTop() + getPaddingBottom();

            // AT_MOST caps the desired height; UNSPECIFIED keeps it as is.
            if (specMode == MeasureSpec.AT_MOST) {
                resizedHeight = Math.min(resizedHeight, specSize);
            }
        }

        return Math.round(resizedHeight);
    }

    /**
     * Measures both strings against the current width, shrinks each to its 90% size if it does not
     * fit, then truncates it with "...". The shrunk sizes and cut value text are written back into
     * the fields, so later calls start from those reduced values and they never grow back; the
     * title is cut again from its full text on each call.
     */
    public void layoutText() {
        if (title != null) {
            // Reference comparison: if title is still the last cut string, the stored full text is
            // restored; any other string becomes the new full text.
            if (title != shownTitle) {
                fullTitle = title;
            }
            title = fullTitle;

            textPaint.setTextSize(titleSize);

            titleTextWidth = textPaint.measureText(title);

            float scaledSize = chooseTextSize(titleSize, scaledTitleSize, titleTextWidth);

            if (titleSize > scaledSize) {
                titleSize = scaledSize;
                textPaint.setTextSize(scaledSize);
                titleTextWidth = textPaint.measureText(title);
            }

            // Truncation uses the width measured at the possibly reduced size.
            title = ellipsize(title, titleTextWidth);
            shownTitle = title;
            titleTextWidth = textPaint.measureText(title);
        } else {
            titleTextWidth = 0;
        }

        // The height comes from whatever size the paint holds now, which is the title size when a
        // title exists.
        titleTextHeight = fontHeight(textPaint.getFontMetrics());

        if (valueText != null) {
            textPaint.setTextSize(valueTextSize);
            valueTextWidth = textPaint.measureText(valueText);

            float scaledSize = chooseTextSize(valueTextSize, scaledValueTextSize, valueTextWidth);

            if (valueTextSize > scaledSize) {
                valueTextSize = scaledSize;
                textPaint.setTextSize(scaledSize);
                valueTextWidth = textPaint.measureText(valueText);
            }

            valueText = ellipsize(valueText, valueTextWidth);
            valueTextWidth = textPaint.measureText(valueText);
        } else {
            valueTextWidth = 0;
        }

        valueTextHeight = fontHeight(textPaint.getFontMetrics());

        // Taken after truncation, so centering in onDraw uses the widths actually drawn.
        maxTextWidth = Math.max(titleTextWidth, valueTextWidth);
    }

    /**
     * Returns the reduced size when the text is wider than width minus drawable, drawable padding
     * and start and end padding; for example width 200, drawable 24, gap 8 and paddings 16 and 16
     * leave 136, so a 150 px line gets the reduced size.
     */
    public final float chooseTextSize(float textSize, float scaledTextSize, float textWidth) {
        final float scaledSize;

        if (width > 0) {
            float availableWidth = width - drawableWidth - drawablePadding -
                    getPaddingStart() - getPaddingEnd();

            if (availableWidth < textWidth) {
                scaledSize = scaledTextSize;
            } else {
                scaledSize = textSize;
            }
        } else {
            scaledSize = textSize;
        }

        return scaledSize;
    }

    /**
     * Estimates how many characters fit from the average character width and keeps three fewer to
     * make room for "..."; for example 150 px over 30 characters averages 5 px, 136 px fit 27, so
     * 24 characters plus "..." remain. Text is returned unchanged when width is 0, the space is
     * not positive, the text fits, or the count falls outside 1 to length minus 1.
     */
    public final String ellipsize(String text, float textWidth) {
        if (width > 0) {
            // For ellipsize "..."
            float availableWidth = width - (drawableWidth + drawablePadding) -
                    getPaddingStart() - getPaddingEnd();

            if ((availableWidth > 0) && (availableWidth < textWidth)) {
                int textLength = text.length();
                float averageWidth = textWidth / text.length();
                int count = (int) (availableWidth / averageWidth) - 3; // For ellipsize "..."

                if ((count > 0) && (count < textLength)) {
                    text = text.substring(startIndex, count) + "...";
                }
            }
        }

        return text;
    }

    /**
     * Centers one line vertically on the cached height by offsetting the baseline by the glyph
     * bounds' center; for example height 48 and bounds from -14 to 0 put the baseline at 24 + 7 =
     * 31. centerX is used as the left edge, since the paint keeps its default left alignment.
     */
    public final void drawTextCentered(Canvas canvas, float centerX, int color, float textSize, String text) {
        textBounds.setEmpty();

        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.drawText(text, centerX, height / 2f - textBounds.centerY(), textPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Default text start sits after the start padding, the drawable and its gap.
        float textX = getPaddingStart() + drawableWidth + drawablePadding;

        if (showText) {
            // Gravity value 1 centers the content horizontally
            if (1 == gravity) {
                textX = (width - maxTextWidth + (drawableWidth + drawablePadding)) / 2f;

                // Keeps the text from overlapping the drawable when the text is too wide to
                // center.
                if (textX < drawableWidth + drawablePadding) {
                    textX = getPaddingStart() + drawableWidth + drawablePadding;
                }
            }

            boolean hasTitle = !TextUtils.isEmpty(title);
            boolean hasValueText = !TextUtils.isEmpty(valueText);
            if (hasTitle && hasValueText) {
                textBounds.setEmpty();

                textPaint.setColor(titleCurrentColor);
                textPaint.setTextSize(titleSize);
                textPaint.getTextBounds(title, 0, title.length(), textBounds);

                // Centers the two-line block: half of the space left after both line heights and
                // the spacing goes above, then the title's bounds move the baseline down; for
                // example height 60, heights 25 and 20, spacing 1 and bounds from -14 to 0 give 7
                // + 14 + 7 = 28.
                float baseLineY = getPaddingTop() + (height - titleTextHeight - valueTextHeight - textSpacing) / 2f - textBounds.top - textBounds.centerY();

                canvas.drawText(title, textX, baseLineY, textPaint);

                textBounds.setEmpty();

                textPaint.setColor(valueCurrentColor);
                textPaint.setTextSize(valueTextSize);
                textPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
                // The value baseline sits below the title baseline by the spacing plus the value
                // glyphs' height above their baseline.
                baseLineY = baseLineY + textSpacing - textBounds.top;

                canvas.drawText(valueText, textX, baseLineY, textPaint);
            } else if (hasTitle) {
                drawTextCentered(canvas, textX, titleCurrentColor, titleSize, title);
            } else if (hasValueText) {
                drawTextCentered(canvas, textX, valueCurrentColor, valueTextSize, valueText);
            }
        }

        if (drawable != null) {

            float drawableX = getPaddingStart();
            // Vertical centering uses the laid-out height, independent of the text.
            float drawableY = (getHeight() - drawableHeight) / 2f;

            if (1 == gravity) {
                final float centerX;

                if (showText) {
                    // The centering follows the widest text line, as the text position does.
                    centerX = (width - maxTextWidth - drawableWidth - drawablePadding) / 2f;
                } else {
                    centerX = (width - drawableWidth) / 2f;
                }

                // A negative start, from content wider than the view, is clamped to the left edge.
                drawableX = centerX < 0 ? 0 : centerX;
            }

            // The drawable's bounds sit at the origin, so translating the canvas positions it;
            // save and restore keep the translation from leaking.
            canvas.save();
            canvas.translate(drawableX, drawableY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cached width must be set before layoutText, because its fit checks depend on width.
        width = MeasureSpec.getSize(widthMeasureSpec);

        layoutText();

        setMeasuredDimension(
                width,
                measureHeight(heightMeasureSpec));

        // Cached for the vertical math in onDraw and drawTextCentered.
        height = getMeasuredHeight();
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state, which rebuilds it through
        // onCreateDrawableState and then updates colors in drawableStateChanged.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // +1 for extra positions.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            // Fills the extra slot reserved above with state_checked.
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    public void setValueText(int resId) {
        // Id 0 clears the value text; a failed lookup is logged and also clears it.
        if (resId == 0) {
            valueText = null;
        } else {
            try {
                valueText = resources.getString(resId);
            } catch (Exception e) {
                Logger2.logError("ControlButton", "Load String Exception", e);
                valueText = null;
            }
        }

        // The text is refit but the view is not remeasured, so the height stays until the next
        // layout pass.
        layoutText();
        invalidate();
    }

    public void setValueText(String text) {
        valueText = text;

        layoutText();
        invalidate();
    }

    /**
     * Resolves the new list for the current state at once, since drawableStateChanged only runs on
     * the next state change.
     */
    public void setValueTextColor(int colorId) {
        valueTextColors = resources.getColorStateList(colorId);

        int[] myDrawableState = getDrawableState();
        int valueColor = valueTextColors.getColorForState(myDrawableState, 0);
        if (valueColor != valueCurrentColor) {
            valueCurrentColor = valueColor;
            invalidate();
        }
    }

    public void setShowText(boolean show) {
        if (showText != show) {
            showText = show;
            // postInvalidate can be called from threads other than the UI thread.
            postInvalidate();
        }
    }
}
