/*
 * Draws a smoothed line chart of ChartPoint values with horizontal grid lines, y labels to the
 * right of the plot, x labels under it and a tap-selected point marker. updateData stores the
 * points and labels, measures label widths, picks the cell width and x-label interval, then
 * buildCurve turns each point's normalized ratio into a cubic Bezier path. onSizeChanged and the
 * padding overrides recompute the plot geometry with updateLayout and rebuild the path, so
 * geometry fields such as chartWidth, chartHeight, cellWidth and yLabelStep are shared state read
 * by every drawing method. onDraw paints axes, x labels, the curve and, when selectedIndex is set,
 * a fading dashed line and a circle at that point. Touches choose the point nearest the down
 * position and report it to the OscillationListener on release or cancel.
 */
package com.philips.ph.homecare.widget.charts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.philips.ph.homecare.R;

import java.util.ArrayList;

import unnamed.ChartPoint;
import unnamed.OscillationListener;
import unnamed.Utils;

public class CurveLineChartView extends ChartView {

    public final Paint textPaint;
    public final Paint linePaint;
    public final Paint axisPaint;
    public final Paint dashPaint;
    public final Path linePath;
    public final Rect textBounds;
    public final float density;
    /**
     * ViewConfiguration's static slop scaled by density, giving pixels; a release farther than
     * this from the down position in either axis drops the selection.
     */
    public final float touchSlop;
    /**
     * Down coordinates saved on ACTION_DOWN and compared on ACTION_UP.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Vertical gap between neighbouring y labels, chartHeight / (labels - 1); for example 400 px
     * and 5 labels give 100 px.
     */
    public float yLabelStep; // pixel
    public int topPadding;
    public int bottomPadding;
    public int leftPadding;
    public int rightPadding;
    /**
     * The view's width and height.
     */
    public int width;
    public int height;
    public int textColor;
    public int textSize;
    public int textSpacing;
    public int circleRadius;
    /**
     * Dash line color.
     */
    public int dashLineColor;
    /**
     * The color of line chart;
     */
    public int chartLineColor;
    /**
     * The stroke width of line chart;
     */
    public int chartLineWidth;
    public boolean chartLineGradient;
    public int chartHorizontalPadding; // pixel
    /**
     * The color of x-axis and y-axis;
     */
    public int axisLineColor;
    /**
     * The width of x-axis and y-axis
     */
    public int axisLineWidth;
    /**
     * Raw attribute value compared with MeasureSpec.UNSPECIFIED; while equal (the default 0)
     * cellWidth is recomputed so the points span the plot, otherwise the cellWidth attribute is
     * kept.
     */
    public int measureMode;
    /**
     * Widest y label text seen by updateData; it is reserved to the right of the plot, and
     * updateData only raises it.
     */
    public float maxLabelWidth;
    /**
     * Width of the first point's formatted label, used as the width of every x label.
     */
    public float labelWidth; // Character label width
    /**
     * Horizontal distance between consecutive points; point i sits at plotLeft + i * cellWidth.
     */
    public float cellWidth; // Width of each grid cell.
    public float chartHeight;
    public float chartWidth;
    /**
     * ChartPoint items whose ratio is 0..1 from bottom to top, a negative ratio marking a missing
     * value.
     */
    public ArrayList dataPoints;
    /**
     * Y label strings; index 0 is drawn at the bottom line and the last index at the top.
     */
    public ArrayList yLabels;
    public OscillationListener itemClickListener;
    /**
     * Screen width, used by onMeasure when no other width is known.
     */
    public int defaultWidth;
    /**
     * The x-axis label interval;
     */
    public int labelInterval;
    /**
     * Index of the touched point, or -1 when nothing is selected.
     */
    public int selectedIndex = -1;
    public final int startIndex = 0;
    public final int endIndex = 1;
    /**
     * X of the first point: left padding plus the horizontal inset.
     */
    public int plotLeft;

    public CurveLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveLineChartView(Context context) {
        this(context, null, 0);
    }

    public CurveLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        defaultWidth = dm.widthPixels;
        density = dm.density;
        // The slop is scaled by density here, so touchSlop is in pixels.
        touchSlop = ViewConfiguration.getTouchSlop() * density;

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CurveLineChartView, defStyleAttr, 0);

        textColor = ta.getColor(R.styleable.CurveLineChartView_android_textColor, Color.BLACK);
        textSize = ta.getDimensionPixelSize(R.styleable.CurveLineChartView_android_textSize, (int) (12 * density));
        textSpacing = ta.getDimensionPixelSize(R.styleable.CurveLineChartView_textSpacing, (int) (8 * density));
        cellWidth = ta.getDimension(R.styleable.CurveLineChartView_cellWidth, 0);
        measureMode = ta.getInt(R.styleable.CurveLineChartView_measure, 0);
        circleRadius = ta.getDimensionPixelSize(R.styleable.CurveLineChartView_circleRadius, 0);
        dashLineColor = ta.getColor(R.styleable.CurveLineChartView_dashLineColor, Color.BLACK);
        chartLineColor = ta.getColor(R.styleable.CurveLineChartView_chartLineColor, Color.BLACK);
        chartLineWidth = ta.getDimensionPixelSize(R.styleable.CurveLineChartView_chartLineWidth, (int) (3 * density));
        chartLineGradient = ta.getBoolean(R.styleable.CurveLineChartView_chartLineGradient, false);
        chartHorizontalPadding = ta.getDimensionPixelSize(R.styleable.CurveLineChartView_chartHorizontalPadding, (int) (8 * density));
        axisLineColor = ta.getColor(R.styleable.CurveLineChartView_axisLineColor, 0xffb5b5b6);
        axisLineWidth = ta.getDimensionPixelSize(R.styleable.CurveLineChartView_axisLineWidth, 1);

        // Release resources.
        ta.recycle();

        // Padding is copied once here; the setPadding and setPaddingRelative overrides keep these
        // copies current.
        topPadding = getPaddingTop();
        bottomPadding = getPaddingBottom();
        leftPadding = getPaddingLeft();
        rightPadding = getPaddingRight();

        plotLeft = leftPadding + chartHorizontalPadding;

        linePath = new Path();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(chartLineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(chartLineWidth);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStrokeWidth(axisLineWidth);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(chartLineWidth);
        // Dashes of 5 dp drawn and 5 dp skipped, at any density.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5 * density, 5 * density}, 0));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();
    }

    /**
     * Derives the plot area from the view size minus padding, one text line under the plot and the
     * widest y label to its right. Example: height 600, paddings 20 and 20, textSpacing 24 and
     * text height 40 give chartHeight 496.
     */
    private void updateLayout() {

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        chartHeight = height - topPadding - bottomPadding - textSpacing - textHeight;
        chartWidth = width - leftPadding - rightPadding - textSpacing - maxLabelWidth;
        // Spreads the points so the first and last sit chartHorizontalPadding inside each edge;
        // chartWidth 700, inset 24 and 7 points give (700 - 48) / 6 ≈ 108.7.
        if (measureMode == MeasureSpec.UNSPECIFIED) {
            if (dataPoints != null) {
                int size = dataPoints.size();
                if (size > 1)
                    cellWidth = (chartWidth - chartHorizontalPadding * 2) / (size - 1);
            }
        }

        if (yLabels != null) {
            int size = yLabels.size();
            if (size > 0)
                yLabelStep = chartHeight / (size - 1);
        }
    }

    private void drawXLabels(Canvas canvas) {

        if (Utils.isListNotEmpty(dataPoints)) {

            // Avoids a modulo by zero below when updateData has not set an interval.
            if (labelInterval == 0) {
                labelInterval = 1;
            }

            // While a point is selected, the regular labels keep their RGB but drop to alpha 0x33,
            // so the selected label stands out.
            if (selectedIndex > -1) {
                int i = textColor & 0x00ffffff;
                int j = 0x33000000 | i;
                textPaint.setColor(j);
            }

            float xLabelWidthHalf = labelWidth / 2.0f;

            // textBounds is usually already filled by drawAxes, which runs first in onDraw; only
            // when it is empty is the first x label measured for the text height.
            if (textBounds.height() == 0) {
                String text = formatByType(((ChartPoint) dataPoints.get(0)).label);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            }
            // Baseline sits textSpacing plus one text height below the plot bottom.
            float y = chartHeight + textSpacing + textBounds.height();
            int i, count = dataPoints.size(), previous = 0;
            float xBegin = 0, x = 0;
            // Draws every labelInterval-th label centred on its point, pushed right if it would
            // start left of the view; interval 2 with 7 points draws indices 0, 2, 4 and 6.
            for (i = 0; i < count; i++) {
                if (i % labelInterval == 0) {
                    previous = i;
                    xBegin = x = plotLeft + i * cellWidth;
                    if (x < xLabelWidthHalf)
                        xBegin = x = xLabelWidthHalf;
                    String text = formatByType(((ChartPoint) dataPoints.get(i)).label);
                    canvas.drawText(text, x - xLabelWidthHalf, y, textPaint);
                }
            }
            // The last label is added when the loop skipped it and its centre is more than
            // labelWidth beyond the previous one, so the two cannot overlap; with 8 points and
            // interval 3, index 7 is drawn only if cellWidth exceeds labelWidth.
            int tail = count - 1;
            float xTail = plotLeft + tail * cellWidth;
            if (tail != previous && xBegin + labelWidth < xTail) {
                String text = formatByType(((ChartPoint) dataPoints.get(tail)).label);
                canvas.drawText(text, xTail - xLabelWidthHalf, y, textPaint);
            }

            // Restores the full text colour and draws the selected point's relative date centred
            // on that point, clamped at the left edge.
            if (selectedIndex > -1) {
                textPaint.setColor(textColor);
                String text = formatRelativeDate(((ChartPoint) dataPoints.get(selectedIndex)).label);
                float width = textPaint.measureText(text);
                x = plotLeft + selectedIndex * cellWidth - width / 2;
                if (x < 0) x = 0;
                canvas.drawText(text, x, y, textPaint);
            }
        }
    }

    /**
     * Draws the grid lines across the plot width and the y labels just right of it, from the
     * bottom upward.
     */
    private void drawAxes(Canvas canvas) {

        // Set on every draw because onDraw later reuses axisPaint with dashLineColor for the
        // selection circle.
        axisPaint.setColor(axisLineColor);

        float startX = leftPadding;
        float stopX = startX + chartWidth;
        float startY = topPadding;
        float stopY = startY + chartHeight;
        if (Utils.isListNotEmpty(yLabels)) {

            int size = yLabels.size();
            String textTop = (String) yLabels.get(0);
            String textBottom = (String) yLabels.get(size - 1);
            String temp;
            // Text bounds come from the top label unless it is empty, in which case the bottom
            // label is measured.
            if (textBottom.isEmpty()) {
                temp = textTop;
            } else {
                temp = textBottom;
            }

            // Bounds of the last label, or of the first one if the last is empty.
            textPaint.getTextBounds(temp, 0, temp.length(), textBounds);
            float x = stopX + textSpacing;

            // First y label, drawn at the bottom.
            canvas.drawText(textTop, x, stopY - textBounds.bottom, textPaint);

            // Last y label, drawn at the top.
            canvas.drawText(textBottom, x, textBounds.height(), textPaint);

            // Offset by the stroke width so the top line is not cut off at the plot's top edge.
            float y = startY + axisLineWidth;
            // Top horizontal line.
            canvas.drawLine(startX, y, stopX, y, axisPaint);

            // Bottom x axis
            if (!TextUtils.isEmpty(textTop)) {
                canvas.drawLine(startX, stopY, stopX, stopY, axisPaint);
            }

            // Only the interior labels remain; walking up from the bottom by yLabelStep, 5 labels
            // visit indices 1 to 3.
            size--;
            for (int i = 1; i < size; i++) {
                stopY -= yLabelStep;
                temp = (String) yLabels.get(i);
                if (temp != null && temp.length() > 0) {
                    canvas.drawLine(startX, stopY, stopX, stopY, axisPaint);
                    // exactCenterY is negative for text above the baseline, so subtracting it
                    // centres the label on its line.
                    canvas.drawText(temp, x, stopY - textBounds.exactCenterY(), textPaint);
                }
            }
        }
    }

    /**
     * Updates the data here.
     *
     * @param datum      The data which contains coordinates  (normalized).
     * @param dateFormat The format of date using for label.
     * @param yLabels    The y label texts.
     */
    @Override
    public void updateData(ArrayList datum, int dateFormat, ArrayList yLabels) {

        // The old selection is cleared because indices may not match the new list. Setting the
        // data also recomputes y label width, cell width and x-label interval before rebuilding
        // the path, so it relies on chartHeight having been set by a size change for yLabelStep.
        this.selectedIndex = -1;
        this.dataPoints = datum;
        this.formatType = dateFormat;
        this.yLabels = yLabels;

        if (yLabels != null) {
            // Calculate the max label width.
            for (Object label : yLabels) {
                float w = textPaint.measureText((String) label);
                if (w > maxLabelWidth) maxLabelWidth = w;
            }

            // Chart drawing width (pixel).
            chartWidth = width - leftPadding - rightPadding - textSpacing - maxLabelWidth;

            // A single y label makes this a division by zero in float, not an exception.
            yLabelStep = chartHeight / (yLabels.size() - 1);
        }

        //region Label rectangles parameters.
        if (Utils.isListNotEmpty(dataPoints)) {

            int count = dataPoints.size();

            if (measureMode == MeasureSpec.UNSPECIFIED && count > 1)
                cellWidth = (chartWidth - chartHorizontalPadding * 2) / (count - 1);

            // Only the first label is measured; the rest are assumed to format to a similar width.
            ChartPoint first = (ChartPoint) dataPoints.get(0);
            labelWidth = textPaint.measureText(formatByType(first.label));
            // When a label fits in one cell, formats 3 and 4 still show every second label and the
            // others show every label.
            if (cellWidth >= labelWidth) {
                if (4 == dateFormat) {
                    labelInterval = 2;
                } else if (3 == dateFormat) {
                    labelInterval = 2;
                } else {
                    labelInterval = 1;
                }
            } else {
                // Max label for per axis.
                float max = chartWidth / labelWidth / 2.0f;
                // Keeps the divisions below finite when chartWidth is 0.
                if (max == 0f) max = 1;
                if (1 == dateFormat) {
                    labelInterval = (int) Math.ceil(24 / max);
                    labelInterval = Math.min(labelInterval, 5);
                } else if (3 == dateFormat) {
                    labelInterval = (int) Math.ceil(30 / max);
                    labelInterval = Math.min(labelInterval, 5);
                } else if (2 == dateFormat) {
                    labelInterval = (int) Math.ceil(7 / max);
                    labelInterval = Math.min(labelInterval, 2);
                } else if (4 == dateFormat) {
                    labelInterval = (int) Math.ceil(12 / max);
                    labelInterval = Math.min(labelInterval, 2);
                }
            }
        } else {
            // Without points the interval falls back to a fixed value per format.
            if (1 == dateFormat) {
                labelInterval = 5;
            } else if (3 == dateFormat) {
                labelInterval = 5;
            } else if (4 == dateFormat) {
                labelInterval = 2;
            } else {
                labelInterval = 1;
            }
        }
        //endregion

        // Make curve and display.
        buildCurve();

        invalidate();
    }

    /**
     * Rebuilds linePath from the points; nothing is drawn until a size change has set chartHeight
     * and chartWidth, and onSizeChanged calls this again then.
     */
    public final void buildCurve() {

        linePath.reset();
        if (chartHeight != 0 && chartWidth != 0 && Utils.isListNotEmpty(dataPoints)) {
            float xStart = 0, yStart = 0, xLast = 0, yLast = 0;
            int color = 0;
            int size = dataPoints.size();
            // Each point's colour, where 0 inherits the previous point's colour; these feed the
            // optional gradient.
            int[] colors = new int[size];
            colors[0] = ((ChartPoint) dataPoints.get(0)).color;

            // Control point offsets carried over from the previous segment.
            float derivativeX = 0;
            // Tangent offsets of the previous segment, reused for this segment's first control
            // point so joints stay smooth; both are 0 for the first segment.
            float derivativeY = 0;

            float halfStrokeWidth = chartLineWidth / 2.0f;
            // Screen y of ratio 0; ratio 1 maps to topPadding.
            float yBottom = topPadding + chartHeight;
            float ratio, ratio_1st, xPoint, yPoint, xPoint_1st, yPoint_1st;
            float xControl_1st, yControl_1st, xControl_2nd, yControl_2nd;
            // Control points and points are clamped to the plot bottom so the curve never dips
            // below the bottom line.
            float maxControl = yBottom;
            ChartPoint chartPoint;

            for (int i = 1; i < size; i++) {
                chartPoint = (ChartPoint) dataPoints.get(i);
                color = chartPoint.color;
                if (color == 0)
                    color = colors[i - 1];
                colors[i] = color;

                // ChartModel position. A negative ratio marks a missing value.
                ratio_1st = ((ChartPoint) dataPoints.get(i - 1)).ratio;
                ratio = chartPoint.ratio;
                xPoint = plotLeft + i * cellWidth;
                xLast = xPoint;
                // Example: topPadding 20 and chartHeight 400 give yBottom 420, so ratio 0.25 maps
                // to y 320.
                yPoint = yBottom - ratio * chartHeight;

                xPoint_1st = plotLeft + (i - 1) * cellWidth;
                // A missing previous value reuses this point's height, so that side of the segment
                // has no slope.
                if (ratio_1st < 0) {
                    yPoint_1st = yPoint;
                } else
                    yPoint_1st = yBottom - ratio_1st * chartHeight;
                // Control point near by first point.
                xControl_1st = xPoint_1st + derivativeX;
                yControl_1st = yPoint_1st + derivativeY;

                // Control points sit 0.75 cell inside each end and add 15% of the height change;
                // cellWidth 100 and a rise of 80 px give offsets 75 and -12.
                float dx = (xPoint - xPoint_1st) / 2;
                derivativeX = dx * 1.5f;
                derivativeY = 0.3f * (yPoint - yPoint_1st) / 2;
                // Control point near by second point.
                xControl_2nd = xPoint - derivativeX;
                yControl_2nd = yPoint - derivativeY;

                // Values within one pixel of the view top are moved to half the stroke width so
                // the stroke is not clipped.
                if (yControl_1st > maxControl)
                    yControl_1st = maxControl;
                else if (yControl_1st < 1)
                    yControl_1st = halfStrokeWidth;
                if (yControl_2nd > maxControl)
                    yControl_2nd = maxControl;
                else if (yControl_2nd < 1)
                    yControl_2nd = halfStrokeWidth;
                if (yPoint > maxControl)
                    yPoint = maxControl;
                else if (yPoint < 1) {
                    yPoint = halfStrokeWidth;
                }
                // The path starts at plotLeft at the first control point's height, which equals
                // the first point's clamped y since the offsets are still 0; that point also
                // starts the gradient.
                if (i == 1) {
                    linePath.reset();
                    linePath.moveTo(plotLeft, yControl_1st);
                    xStart = xControl_1st;
                    yStart = yControl_1st;
                }
                // A missing value draws nothing and moves the pen to this x at the last drawn
                // height, leaving a gap.
                if (ratio < 0) {
                    linePath.moveTo(xPoint, yLast);
                } else {
                    // A value after a gap on the last point gets a short horizontal stub of
                    // circleRadius length so it is still visible.
                    if (ratio_1st < 0 && i == size - 1) {
                        linePath.moveTo(xPoint - circleRadius, yPoint);
                        linePath.lineTo(xPoint, yPoint);
                    } else if (ratio_1st < 0) {
                        // Index i + 1 exists here because the last point was handled above; a
                        // missing next value makes this an isolated point that gets the same stub.
                        float y = ((ChartPoint) dataPoints.get(i + 1)).ratio;
                        if (y < 0) {
                            linePath.moveTo(xPoint - circleRadius, yPoint);
                            linePath.lineTo(xPoint, yPoint);
                        } else {
                            linePath.moveTo(xPoint, yPoint);
                        }
                    } else if (ratio_1st == ratio)
                        linePath.lineTo(xPoint, yPoint);
                    else
                        linePath.cubicTo(xControl_1st, yControl_1st, xControl_2nd, yControl_2nd, xPoint, yPoint);
                    yLast = yPoint;
                }
            }
            // The gradient runs from the first point to the last drawn point.
            if (chartLineGradient)
                setGradientShader(xStart, yStart, xLast, yLast, colors);
        }
    }

    public final void drawCurve(Canvas canvas) {
        if (dataPoints != null) {
            canvas.drawPath(linePath, linePaint);
        }
    }

    /**
     * Several colours give an evenly spaced clamped gradient along the curve and one colour is
     * used as a plain paint colour; null or empty restores the plain chart line colour.
     */
    public final void setGradientShader(float startX, float startY, float endX, float endY, int[] colors) {
        if (colors != null) {
            if (colors.length != 0) {
                if (colors.length > 1)
                    linePaint.setShader(new LinearGradient(startX,
                            startY, endX, endY, colors, null, Shader.TileMode.CLAMP));
                else
                    linePaint.setColor(colors[0]);
                return;
            }
        }
        linePaint.setShader(null);
        linePaint.setColor(chartLineColor);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The curve is drawn after the axes and labels so it lies on top of the grid.
        super.onDraw(canvas);

        // Draw axes first(x and y axis).
        drawAxes(canvas);

        // Draw x axis labels.
        drawXLabels(canvas);

        // Draw curve.
        drawCurve(canvas);

        // The marker line uses dashPaint, whose shader fades to transparent at both ends; the
        // circle is filled with dashLineColor at the point's height.
        if (selectedIndex > -1) {
            ChartPoint point = (ChartPoint) dataPoints.get(selectedIndex);
            axisPaint.setColor(dashLineColor);
            float yPoint = point.ratio;
            float x = plotLeft + selectedIndex * cellWidth;
            canvas.drawLine(x, 0f, x, chartHeight, dashPaint);
            yPoint = topPadding + chartHeight - yPoint * chartHeight;
            canvas.drawCircle(x, yPoint, circleRadius, axisPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // An exact width is used as given; otherwise the previous measured width is kept, falling
        // back to the screen width when it is 0. The height is always the spec size.
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        if (modeW != MeasureSpec.EXACTLY) {
            sizeW = getMeasuredWidth();
        }
        if (sizeW == 0)
            sizeW = defaultWidth;

        setMeasuredDimension(sizeW, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // New size feeds updateLayout, then the path is rebuilt and the fading dash shader is
        // recreated, since both depend on chartHeight.
        width = w;
        height = h;

        updateLayout();

        if (dataPoints != null) {
            buildCurve();
        }

        int[] colors = new int[]{Color.TRANSPARENT, dashLineColor, Color.TRANSPARENT};
        dashPaint.setShader(new LinearGradient(0f, 0f, 0f, chartHeight, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // Selects the point whose x is within half a cell of the touch; points are a full cell
            // apart, so at most one matches. Example: plotLeft 24, cellWidth 100 and touch x 190
            // pick index 2 at x 224.
            case MotionEvent.ACTION_DOWN:
                selectedIndex = -1;
                if (dataPoints != null) {

                    touchDownX = event.getX();
                    touchDownY = event.getY();

                    int size = dataPoints.size();
                    float halfCellWidth = cellWidth / 2;
                    float x;
                    for (int i = 0; i < size; i++) {
                        x = plotLeft + i * cellWidth;
                        if (Math.abs(touchDownX - x) < halfCellWidth) {
                            selectedIndex = i;
                        }
                    }

                    // Consuming the down event is what makes the view receive the matching up
                    // event.
                    return true;
                }
                break;

            // A drag beyond the slop cancels the selection; the listener then gets -1 with no
            // point, otherwise the selected index and point. The selection stays until the next
            // down, so the marker remains after invalidate.
            case MotionEvent.ACTION_UP:
                float detX = Math.abs(event.getX() - touchDownX);
                float detY = Math.abs(event.getY() - touchDownY);
                if (detX > touchSlop || detY > touchSlop)
                    selectedIndex = -1;
                if (itemClickListener != null) {
                    if (selectedIndex == -1) {
                        itemClickListener.onItemClick(CurveLineChartView.this, selectedIndex, null);
                    } else {
                        itemClickListener.onItemClick(CurveLineChartView.this, selectedIndex, (ChartPoint) dataPoints.get(selectedIndex));
                    }
                }
                invalidate();
                return true;

            // A cancelled gesture clears the selection and notifies the listener without a point.
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(CurveLineChartView.this, selectedIndex, null);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes effect on the next draw, since drawAxes applies the colour each time.
     */
    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public void setChartLineColor(int chartLineColor) {
        this.chartLineColor = chartLineColor;
        linePaint.setColor(this.chartLineColor);
    }

    /**
     * Read by buildCurve, so it applies when the path is next rebuilt.
     */
    public void setChartLineGradient(boolean chartLineGradient) {
        this.chartLineGradient = chartLineGradient;
    }

    public void setChartLineWidth(int chartLineWidth) {
        this.chartLineWidth = chartLineWidth;
        linePaint.setStrokeWidth(chartLineWidth);
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    /**
     * Rebuilds the fading shader with the current chartHeight, so the fade matches the plot
     * height.
     */
    public void setDashLineColor(int dashLineColor) {
        this.dashLineColor = dashLineColor;
        int[] colors = new int[]{Color.TRANSPARENT, dashLineColor, Color.TRANSPARENT};
        dashPaint.setShader(new LinearGradient(0, 0, 0, chartHeight, colors, null, Shader.TileMode.CLAMP));
    }

    public void setOnItemClickListener(OscillationListener l) {
        itemClickListener = l;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {

        // Keeps the cached paddings and plotLeft in step with the view, then recomputes geometry
        // and rebuilds the path.
        super.setPadding(left, top, right, bottom);
        topPadding = top;
        bottomPadding = bottom;
        leftPadding = left;
        rightPadding = right;

        plotLeft = left + chartHorizontalPadding;

        updateLayout();

        buildCurve();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        // Start and end are stored as left and right as they are, with no layout direction
        // mirroring.
        super.setPaddingRelative(start, top, end, bottom);
        topPadding = top;
        bottomPadding = bottom;
        leftPadding = start;
        rightPadding = end;

        plotLeft = start + chartHorizontalPadding;

        updateLayout();

        buildCurve();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
    }

    /**
     * Label widths measured with the old size stay in use until updateData runs again.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(this.textSize);
    }
}
