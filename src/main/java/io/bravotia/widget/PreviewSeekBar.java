/*
 * Draws the current progress as text, with an optional drawable, above the seek bar's thumb, and
 * follows the thumb as it moves. init enlarges the top padding so the bar moves down by the
 * drawable's height, or by one text line when there is no drawable, and onDraw paints into that
 * space after the bar itself. onMeasure stores the thumb's bounds, which onDraw needs, and a
 * ProgressTextListener can replace the plain number with its own label.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatSeekBar;

public class PreviewSeekBar extends AppCompatSeekBar {
    public int textSize;
    public int textColor;
    public Paint textPaint;
    public Rect textBounds;
    public Rect thumbBounds;
    public int drawableWidth;
    public int drawableHeight;
    public Drawable drawable;
    public ProgressTextListener textListener;
    /**
     * This is the padding from layout before any space is added; init and setDrawable add to it
     * rather than to the current padding, so repeated setDrawable calls don't stack space.
     */
    public int topPadding;

    public PreviewSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PreviewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attributeSet) {
        Resources res = getResources();
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.PreviewSeekBar, 0, 0);

        textSize = a.getDimensionPixelSize(R.styleable.PreviewSeekBar_android_textSize, res.getDimensionPixelSize(R.dimen.text_size_small));
        textColor = a.getColor(R.styleable.PreviewSeekBar_android_textColor, Color.BLACK);
        drawable = a.getDrawable(R.styleable.PreviewSeekBar_android_drawable);
        a.recycle();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textBounds = new Rect();
        topPadding = getPaddingTop();

        if (drawable != null) {
            drawableHeight = drawable.getIntrinsicHeight();
            drawableWidth = drawable.getIntrinsicWidth();
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            setPadding(getPaddingLeft(), topPadding + drawableHeight, getPaddingRight(), getPaddingBottom());
        } else {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // The font-metrics height covers the tallest and lowest glyphs; for example, top -30
            // and bottom 8 reserve 38 px.
            int height = (int) (metrics.bottom - metrics.top);
            setPadding(getPaddingLeft(), topPadding + height, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int progress = getProgress();

        // Example: a thumb centre of 200 px and a thumb offset of 12 give a centre line at 204 px,
        // and a 40 px wide drawable is then drawn from 184 px.
        float offset = getThumbOffset() / 3f;
        float baseLinePosition = thumbBounds.exactCenterX() + offset;

        if (drawable != null) {
            canvas.save();
            float x = baseLinePosition - drawableWidth / 2f;
            canvas.translate(x, topPadding);
            drawable.draw(canvas);
            canvas.restore();
        }

        String text;
        if (textListener == null) {
            text = Integer.toString(progress);
        } else {
            text = textListener.getText(progress);
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textX = baseLinePosition - textBounds.width() / 2f;
        // This keeps the text from starting left of the view; the right side has no such limit.
        if (textX < 0) {
            textX = 0;
        }
        // getTextBounds gives a negative top for glyphs above the baseline, so subtracting it puts
        // the text's top at topPadding plus a quarter of the drawable's height; with no drawable,
        // drawableHeight stays 0 and the text starts at topPadding.
        float textY = topPadding + drawableHeight / 4f - textBounds.top;

        canvas.drawText(text, textX, textY, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw uses thumbBounds without a null check, so it depends on at least one measure pass
        // having run first.
        thumbBounds = getThumb().getBounds();
    }

    public void setDrawable(@DrawableRes int id) {
        // Bounds and padding are reset here, as in init.
        drawable = getResources().getDrawable(id);
        drawableHeight = drawable.getIntrinsicHeight();
        drawableWidth = drawable.getIntrinsicWidth();
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        setPadding(getPaddingLeft(), topPadding + drawableHeight, getPaddingRight(), getPaddingBottom());
        postInvalidate();
    }

    /**
     * One object gets the usual seek bar callbacks and supplies the label; passing null brings
     * back the plain number.
     */
    public void setOnChangeListener(ProgressTextListener listener) {
        super.setOnSeekBarChangeListener(listener);
        textListener = listener;
    }

    public void setTextColor(@ColorInt int color) {
        // Takes effect on the next draw; no redraw is requested here.
        textPaint.setColor(color);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The top padding reserved in init is not recalculated for the new size.
        textPaint.setTextSize(textSize);
    }

    public interface ProgressTextListener extends SeekBar.OnSeekBarChangeListener {
        String getText(int progress);
    }
}
