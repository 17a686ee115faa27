/*
 * Draws a min-max chart in which each data index gets a vertical segment between a point taken
 * from values and one from secondValues, with a dot at each end, over horizontal grid lines whose
 * text labels sit to the right. The constructor reads sizes and colours from styled attributes.
 * onSizeChanged and both padding setters first call updateDimensions to size the plotting area,
 * then computeLinePoints to cache segment coordinates, which onDraw later reads. Each value is a
 * fraction of chartHeight, where 0 maps to the bottom grid line and 1 to the top. A tap picks the
 * nearest column into selectedIndex.
 */
package com.philips.ph.homecare.widget.charts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.philips.ph.homecare.R;

import java.util.ArrayList;

import unnamed.OscillationListener;

/**
 * A temperature min-max chart view.
 */
public class TemperatureChartView extends ChartView {

    /**
     * Index into labels of the label drawn at the bottom grid line.
     */
    public final int minIndex = 0;

    public final int maxIndex = 1;

    /**
     * Display density, used to turn the dp defaults below into pixels.
     */
    public final float density;

    /**
     * Movement between down and up beyond this many pixels on either axis clears the selection.
     */
    public final float touchSlop;

    /**
     * X of the first data column: left padding plus chartHorizontalPadding, refreshed by both
     * padding setters.
     */
    public int chartStartX;

    /**
     * Filled from the bottom label's bounds and reused to place the top and middle labels, so it
     * must be measured before they are drawn.
     */
    public final Rect textBounds = new Rect();

    /**
     * X-scaling factor for one cell.
     */
    public float cellWidth;

    /**
     * Vertical distance between two label lines.
     */
    public float labelStep;

    /**
     * Stores pairs of points to draw lines connecting them.
     */
    public float[] linePoints;

    /**
     * Plot height left after vertical padding, textSpacing and one line of text height; set in
     * updateDimensions.
     */
    public float chartHeight;

    public float chartWidth;

    /**
     * Horizontal room kept for labels; it is subtracted from chartWidth.
     */
    public float labelWidth;

    public int paddingTop;

    public int paddingBottom;

    public int paddingLeft;

    public int paddingRight;

    /**
     * Fallback width for onMeasure when no width is known yet.
     */
    public int screenWidth;

    public int viewWidth;

    public int viewHeight;

    /**
     * Float entries giving each column's first endpoint.
     */
    public ArrayList values;

    /**
     * Float entries giving each column's second endpoint; computeLinePoints reads one for each
     * index of values.
     */
    public ArrayList secondValues;

    /**
     * String labels from bottom (index 0) to top (last index).
     */
    public ArrayList labels;

    public final Paint linePaint;

    public final Paint axisPaint;

    public final Paint textPaint;

    public final int chartLineColor;

    public final int chartLineWidth;

    public final int chartHorizontalPadding;

    /**
     * Radius of the endpoint dots; dots are also raised by this amount.
     */
    public final int circleRadius;

    /**
     * Size of the space between plotting area and labels.
     */
    public final int textSpacing;

    public final int textColor;

    public final int textSize;

    public float touchDownX;

    public float touchDownY;

    /**
     * Column picked by the last tap, or -1 for none.
     */
    public int selectedIndex = -1;

    public OscillationListener clickListener;

    /**
     * 0 derives cellWidth from the view width so all values fit; any other value keeps the styled
     * cellWidth.
     */
    public int measureMode;

    public TemperatureChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        density = displayMetrics.density;
        touchSlop = density * ViewConfiguration.getTouchSlop();

        // Retrieve styled properties
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemperatureChartView,
                defStyleAttr, 0);

        textColor = a.getColor(R.styleable.TemperatureChartView_android_textColor, Color.BLACK);
        textSize = a.getDimensionPixelSize(R.styleable.TemperatureChartView_android_textSize,
                (int) (14 * density));
        textSpacing = a.getDimensionPixelSize(R.styleable.TemperatureChartView_textSpacing, 0);
        cellWidth = a.getDimension(R.styleable.TemperatureChartView_cellWidth, 0);
        measureMode = a.getInt(R.styleable.TemperatureChartView_measure, 0);
        circleRadius = a.getDimensionPixelSize(R.styleable.TemperatureChartView_circleRadius, 0);

        chartLineColor = a.getColor(R.styleable.TemperatureChartView_chartLineColor, Color.BLACK);
        chartLineWidth = a.getDimensionPixelSize(R.styleable.TemperatureChartView_chartLineWidth, (int) (3 * density));
        chartHorizontalPadding = a.getDimensionPixelSize(
                R.styleable.TemperatureChartView_chartHorizontalPadding, 0);

        int axisColor = a.getColor(R.styleable.TemperatureChartView_axisLineColor, Color.LTGRAY);
        int axisLineWidth = a.getDimensionPixelSize(R.styleable.TemperatureChartView_axisLineWidth, 0);
        // Every attribute is read above, because the TypedArray must not be used after recycling.
        a.recycle();

        // Cached copies that the padding setters keep in sync, since drawing reads these fields.
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        // apply padding between plotting area start and first cell
        chartStartX = paddingLeft + chartHorizontalPadding;

        // pre-configure graphics primitives
        linePaint = new Paint();
        // linePaint serves both the filled dots and drawLines, where its stroke width sets segment
        // thickness.
        linePaint.setAntiAlias(true);
        linePaint.setColor(chartLineColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(chartLineWidth);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStrokeWidth(axisLineWidth);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * Updates internal view size-related values accounting width of the text label and padding.
     */
    private void updateDimensions() {
        Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
        float textHeight = textMetrics.bottom - textMetrics.top;

        // Example: viewHeight 400, paddings 20 and 20, textSpacing 8, text height 24 gives 328.
        chartHeight = viewHeight - paddingTop - paddingBottom - textSpacing - textHeight;
        chartWidth = viewWidth - paddingLeft - paddingRight - textSpacing - labelWidth;

        if (measureMode == 0 && values != null) {
            int size = values.size();
            if (size > 1) {
                // A single value would make the divisor zero, so it keeps the current cellWidth;
                // at least two values give a finite step. Example: chartWidth 300, padding 10, 5
                // values gives (300 - 20) / 4 = 70 per cell.
                cellWidth = (chartWidth - 2 * chartHorizontalPadding) / (size - 1);
            }
        }

        if (labels != null) {
            int labelCount = labels.size();
            if (labelCount > 0) {
                // Spreads labels from bottom to top edge; 5 labels over 328 px gives 82 px per
                // step.
                labelStep = chartHeight / (labelCount - 1);
            }
        }
    }

    /**
     * Fills linePoints with four floats per index (x, first y, x, second y), the pairs layout
     * Canvas.drawLines expects; returns early until the view has a size and data.
     */
    private void computeLinePoints() {

        // Do not calculate points if chart is not yet initialized
        if (chartHeight == 0 || chartWidth == 0 || values == null) {
            return;
        }

        final int size = values.size();
        linePoints = new float[size * 4];

        final float bottomY = paddingTop + chartHeight;

        for (int i = 0; i < size; ++i) {
            Float min = (Float) values.get(i);
            // Example: paddingTop 20, chartHeight 328 gives bottomY 348; a value of 0.25 gives 348
            // - 82 = 266.
            float minY = bottomY - chartHeight * min;
            Float max = (Float) secondValues.get(i);
            float maxY = bottomY - chartHeight * max;

            // Example: chartStartX 26, cellWidth 70, index 3 gives x = 236.
            float x = chartStartX + i * cellWidth;
            linePoints[i * 4] = x;
            linePoints[i * 4 + 1] = minY;
            linePoints[i * 4 + 2] = x;
            linePoints[i * 4 + 3] = maxY;
        }
    }

    /**
     * Reads linePoints, so computeLinePoints must have run for the current values.
     */
    private void drawDataLines(Canvas canvas) {
        if (values == null) return;
        int valueSize = values.size();

        /*
         * Draw oscillation points.
         */
        for (int i = 0; i < valueSize; ++i) {

            float minX = linePoints[i * 4];
            // Dot centres are lifted by the radius so each dot sits just above its endpoint.
            float minY = linePoints[i * 4 + 1] - circleRadius;

            float maxX = linePoints[i * 4 + 2];
            float maxY = linePoints[i * 4 + 3] - circleRadius;

            canvas.drawCircle(minX, minY, circleRadius, linePaint);
            canvas.drawCircle(maxX, maxY, circleRadius, linePaint);
        }
        // Segments are drawn after the dots, so they paint over them.
        canvas.drawLines(linePoints, linePaint);
    }

    /**
     * Draws the bottom and top grid lines with their labels, then walks upward by labelStep for
     * the middle ones.
     */
    public final void drawAxes(Canvas canvas) {
        float rightX = paddingLeft + chartWidth;
        float bottomY = paddingTop + chartHeight;

        if (labels != null) {
            int labelCount = labels.size();
            int last = labelCount - 1;

            String label = (String) labels.get(minIndex);
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            // Subtracting the bounds' bottom lifts the baseline so descenders end on the bottom
            // line.
            canvas.drawText(label, rightX + textSpacing, bottomY - textBounds.bottom, textPaint);

            label = (String) labels.get(last);
            // The top label's baseline is one text height below the view top, measured with the
            // bottom label's bounds.
            canvas.drawText(label, rightX + textSpacing, textBounds.height(), textPaint);

            // top axis
            canvas.drawLine(paddingLeft, paddingTop, rightX, paddingTop, axisPaint);

            // bottom axis
            canvas.drawLine(paddingLeft, bottomY, rightX, bottomY, axisPaint);

            // other axis and labels
            for (int i = 1; i < last; ++i) {
                bottomY -= labelStep;
                canvas.drawLine(paddingLeft, bottomY, rightX, bottomY, axisPaint);

                label = (String) labels.get(i);
                // exactCenterY is negative for text above the baseline, so subtracting it centres
                // the label on its line.
                canvas.drawText(label, rightX + textSpacing, bottomY - textBounds.exactCenterY(), textPaint);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Grid first so the data is painted on top.
        drawAxes(canvas);
        drawDataLines(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always the spec size; width uses the spec only when EXACTLY, else the previous
        // measured width, and screenWidth if that is still 0.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = getMeasuredWidth();
        }

        if (widthSize == 0) {
            widthSize = screenWidth;
        }
        super.setMeasuredDimension(widthSize, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // view size changed, update view-related values
        viewWidth = w;
        viewHeight = h;
        // Must run before computeLinePoints, which depends on chartHeight and cellWidth.
        updateDimensions();

        // update line points
        if (values != null) {
            computeLinePoints();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (values != null) {
                    selectedIndex = -1;

                    touchDownX = event.getX();
                    touchDownY = event.getY();

                    int size = values.size();
                    // Hit window is a third of cellWidth either side of a column; cellWidth 70
                    // accepts touches within about 23.3 px. If windows overlap, the last matching
                    // index wins.
                    float halfCellWidth = cellWidth / 3;
                    for (int i = 0; i < size; ++i) {
                        float x = chartStartX + i * cellWidth;
                        if (Math.abs(touchDownX - x) < halfCellWidth) {
                            selectedIndex = i;
                        }
                    }
                    // Consuming the down event is what makes the later up and cancel events arrive
                    // here.
                    return true;
                } else {
                    break;
                }
            case MotionEvent.ACTION_UP:
                // Only a press that stays within touchSlop counts as a tap; otherwise the
                // selection is cleared before redrawing.
                if (Math.abs(event.getX() - touchDownX) > touchSlop ||
                        Math.abs(event.getY() - touchDownY) > touchSlop) {
                    selectedIndex = -1;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the selection without a redraw.
                selectedIndex = -1;
                return true;
        }
        // Reached for a down with no values and for other actions.
        return super.onTouchEvent(event);
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);

        // Start and end are stored as left and right whatever the layout direction.
        paddingTop = top;
        paddingBottom = bottom;
        paddingLeft = start;
        paddingRight = end;

        chartStartX = start + chartHorizontalPadding;

        // Layout and points are recomputed at once so the next draw uses the new padding.
        updateDimensions();
        computeLinePoints();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        paddingTop = top;
        paddingBottom = bottom;
        paddingLeft = left;
        paddingRight = right;

        chartStartX = left + chartHorizontalPadding;

        updateDimensions();
        computeLinePoints();
    }

    /**
     * The listener is only stored here.
     */
    public void setOnItemClickListener(OscillationListener listener) {
        this.clickListener = listener;
    }
}
