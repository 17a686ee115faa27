/*
 * Draws one or two rows of air readings as side-by-side cells, each with a gray label at the left,
 * a value right-aligned at the cell's end and a half-transparent bar under them in the reading's
 * color. initAttributes reads sizes and colors and builds the shared paints and scratch rect.
 * onMeasure sizes the view for three cells and widens cells and gaps when there is extra room.
 * onDraw then calls drawReadings once per row, using the cell width and spacing that onMeasure
 * left behind.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.philips.ph.homecare.R;

import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;
import java.util.Iterator;

public class ReadingView extends View {

    public int indexTextColor = Color.BLACK;
    public int nameColor = Color.GRAY;
    public int nameTextSize;
    public float indexTextSize;

    public float indexBarTop;
    public float indexBarHeight;

    /**
     * Set to cellMinWidth at init and grown by onMeasure; cellSpacing stays 0 until onMeasure
     * finds free space, so a narrow view packs its cells with no gap.
     */
    public float cellWidth;
    public float cellSpacing;

    public float cellMinWidth;
    public float spaceMinWidth;

    public int rowHeight;

    /**
     * Raw lists whose elements drawReadings casts to PHAirReading; a non-null secondReadings makes
     * the view two rows tall.
     */
    public ArrayList readings;
    public ArrayList secondReadings;

    public TextPaint textPaint;

    public Paint paint;

    public Rect textBounds;

    public int measuredWidth;
    public int measuredHeight;

    public ReadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    public ReadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * Converts the value to pixels and rounds to nearest by adding 0.5 before truncating; 2 dp at
     * a density of 2.625 gives 5.25 + 0.5 = 5.75, so 5 px.
     */
    public final int dpToPx(int unit, float value) {
        return (int) (TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics()) + 0.5F);
    }

    public final void drawReadings(Canvas canvas, int centerY, ArrayList readingList) {
        int column = 0;
        boolean textShrunk = false;
        Iterator iterator = readingList.iterator();
        while (iterator.hasNext()) {
            PHAirReading reading = (PHAirReading) iterator.next();
            // Cell n starts at the left padding plus n widths of one cell and one gap; with
            // cellWidth 116 and cellSpacing 36, column 2 starts at padding + 304.
            float cellStart = getPaddingLeft() + column * (cellWidth + cellSpacing);
            float cellEnd = cellStart + cellWidth;
            textBounds.setEmpty();
            textPaint.setColor(nameColor);
            textPaint.getTextBounds(reading.label, 0, reading.label.length(), textBounds);
            // Text bounds are relative to the baseline with a negative top, so subtracting their
            // center puts the label's middle on centerY, and the line is then raised by
            // indexBarTop; bounds from -20 to 4 give a center of -8, so centerY 45 and indexBarTop
            // 5 give a baseline of 48.
            float baseLineY = (centerY - textBounds.centerY()) - indexBarTop;

            // Labels that do not fit the cell are drawn with the smaller name text size
            if (textBounds.width() >= cellMinWidth) {
                // The label was measured at indexTextSize before this shrink, so the baseline
                // above still comes from the unshrunk bounds.
                textPaint.setTextSize(nameTextSize);
                textShrunk = true;
            }

            canvas.drawText(reading.label, cellStart, baseLineY, textPaint);
            textBounds.setEmpty();
            textPaint.setColor(indexTextColor);

            // Restores indexTextSize for the value and for the next cell's label measurement, and
            // clears the flag for the next cell.
            if (textShrunk) {
                textShrunk = false;
                textPaint.setTextSize(indexTextSize);
            }

            textPaint.getTextBounds(reading.subtitle, 0, reading.subtitle.length(), textBounds);
            // Right-aligns the value so it ends indexBarTop pixels inside the cell's right edge,
            // on the same baseline as the label.
            canvas.drawText(reading.subtitle, (cellEnd - textBounds.width()) - indexBarTop, baseLineY, textPaint);
            // The bar starts half the value's text height below the shared baseline.
            int barTop = ((int) baseLineY) + textBounds.height() / 2;
            // Half-transparent bar in the reading's color
            paint.setColor(0xffffff & reading.rank | 0x7f000000);
            canvas.drawRect(cellStart, barTop, cellEnd, barTop + indexBarHeight, paint);
            column++;
        }
    }

    /**
     * Colors fall back to the current field values and sizes to dp defaults; nameTextSize is fixed
     * at 8 dp and not read from attributes. This must run before any measure or draw because it
     * creates textPaint, paint and textBounds.
     */
    public final void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ReadingView, defStyleAttr, 0);
        nameColor = typedArray.getColor(R.styleable.ReadingView_nameColor, nameColor);
        indexTextColor = typedArray.getColor(R.styleable.ReadingView_indexTextColor, indexTextColor);
        nameTextSize = this.dpToPx(TypedValue.COMPLEX_UNIT_DIP, 8F);
        indexTextSize = typedArray.getDimensionPixelSize(R.styleable.ReadingView_indexTextSize, dpToPx(TypedValue.COMPLEX_UNIT_DIP, 12F));
        indexBarTop = typedArray.getDimensionPixelSize(R.styleable.ReadingView_indexBarTop, dpToPx(TypedValue.COMPLEX_UNIT_DIP, 2.0F));
        indexBarHeight = typedArray.getDimensionPixelSize(R.styleable.ReadingView_indexBarHeight, dpToPx(TypedValue.COMPLEX_UNIT_DIP, 2.0F));

        cellMinWidth = typedArray.getDimensionPixelSize(R.styleable.ReadingView_cellMinWidth, dpToPx(TypedValue.COMPLEX_UNIT_DIP, 96F));
        spaceMinWidth = typedArray.getDimensionPixelSize(R.styleable.ReadingView_spaceMinWidth, dpToPx(TypedValue.COMPLEX_UNIT_DIP, 16F));
        typedArray.recycle();

        // Each row is 30 dp tall, and onDraw centers each row's content on its middle.
        rowHeight = dpToPx(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
        cellWidth = cellMinWidth;

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint = new Paint();
        textBounds = new Rect();
        updateTextSize();
    }

    /**
     * Resets the shared text paint to the value size, which drawReadings expects at the start of
     * each cell.
     */
    public final void updateTextSize() {
        textPaint.setTextSize(indexTextSize);
    }

    /**
     * With EXACTLY the given size is used; otherwise the height is one rowHeight, or two when
     * secondReadings is set, without clamping to an AT_MOST limit.
     */
    public final int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        float result;

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            int height = rowHeight;
            if (secondReadings == null) {
                result = height;
            } else {
                result = height * 2.0F;
            }
        }

        return Math.round(result);
    }

    public final int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        float result;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // When the width is not EXACTLY, the width of three minimal cells and two minimal gaps
            // plus padding is used.
            result = getPaddingLeft() + getPaddingRight() + 3F * cellMinWidth + 2.0F * spaceMinWidth;

            // Only AT_MOST caps the wanted width; with zero padding, cellMinWidth 96 and
            // spaceMinWidth 16 the wanted width is 320, so AT_MOST 300 gives 300 while UNSPECIFIED
            // keeps 320.
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return Math.round(result);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rows are centered at half a row and at one and a half rows, so the second row sits
        // directly below the first.
        int halfRow = rowHeight / 2;

        if (readings != null) {
            drawReadings(canvas, halfRow, readings);
        }

        if (secondReadings != null) {
            drawReadings(canvas, rowHeight + halfRow, secondReadings);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        measuredWidth = measureWidth(widthSpec);
        measuredHeight = measureHeight(heightSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        float contentWidth = (measuredWidth - getPaddingLeft()) - getPaddingRight();
        // Space left over after three minimal cells and two minimal gaps, shared out in fifths
        float freeSpace = contentWidth - 3F * cellMinWidth - 2.0f * spaceMinWidth;
        // The extra width is split into five equal parts, one for each of the three cells and two
        // gaps; 420 px of content against a minimum of 320 leaves 100, so cellWidth becomes 116
        // and cellSpacing 36, and 3*116 + 2*36 = 420. With no free space, both keep their previous
        // values.
        if (freeSpace > 0.0F) {
            float size = freeSpace / 5.0F;
            cellWidth = cellMinWidth + size;
            cellSpacing = size + spaceMinWidth;
        }
    }

    public void setIndexTextColor(int color) {
        indexTextColor = color;
        // Also reapplies indexTextSize to the paint; the new color itself is picked up by
        // drawReadings on the next draw.
        updateTextSize();
    }

    public void setIndexTextSize(float size) {
        indexTextSize = size;
        updateTextSize();
    }

    public void setReadings(ArrayList<PHAirReading> readings) {
        // Stores the reference to the caller's list as given.
        this.readings = readings;

        // Dropping a second row shrinks the height from two rows to one, so a full layout is
        // requested; otherwise a redraw is enough.
        if (secondReadings != null) {
            secondReadings = null;
            requestLayout();
        } else {
            postInvalidate();
        }
    }
}
