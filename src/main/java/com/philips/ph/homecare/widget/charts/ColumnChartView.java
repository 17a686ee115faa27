/*
 * Draws a vertical bar chart of ChartPoint items, with horizontal grid lines and value-axis labels
 * on the right and date labels under the bars, and lets a tap select one bar. The constructor
 * reads styled attributes. updateData stores the data, sizes the columns, picks how often to label
 * dates and rebuilds barBounds. onSizeChanged and the padding setters recompute the chart area
 * through recalculateLayout and computeBarBounds. onDraw paints axis, date labels and bars from
 * the shared fields in that order. Touch handling sets selectedIndex, which dims every other bar
 * and label, and reports the result to the listener.
 */
package com.philips.ph.homecare.widget.charts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.philips.ph.homecare.R;

import java.util.ArrayList;

import unnamed.ChartPoint;
import unnamed.OscillationListener;
import unnamed.Utils;

public class ColumnChartView extends ChartView {
    /**
     * Fixed mode derives column width, gap and step from the available width on every data or size
     * change; auto mode keeps the columnWidth attribute and derives step and gap once in the
     * constructor.
     */
    public final int modeFixed = 0;
    public final int modeAuto = 1;

    public ArrayList<ChartPoint> items;
    // four values per bar: left, top, right, bottom
    public ArrayList<Float> barBounds = new ArrayList<>();
    public int measureMode;

    public float columnWidth;
    public float columnGap;
    /**
     * Distance from one bar's left edge to the next bar's left edge, always columnWidth plus
     * columnGap; also used to place date labels and for hit testing.
     */
    public float columnStep;

    public ArrayList<String> labels;
    public float labelSpacing;

    /**
     * Horizontal space left for bars once padding, textSpacing and the widest value-axis label are
     * taken off the view width.
     */
    public float chartWidth;
    public float chartHeight;

    public int viewWidth;
    public int viewHeight;
    /**
     * Screen width in pixels, used by onMeasure when no width is known yet.
     */
    public int defaultWidth;

    public final float density;

    public float maxLabelWidth;
    public float firstLabelWidth;
    /**
     * Movement limit in pixels between down and up for the gesture to still count as a tap.
     */
    public final float touchSlop;
    public OscillationListener itemClickListener;

    public int cornersRadius;
    /**
     * Eight x/y radius pairs for Path.addRoundRect in top-left, top-right, bottom-right,
     * bottom-left order; only the first four are set, so bars have rounded tops and square
     * bottoms.
     */
    public float[] cornerRadii;
    public final Paint barPaint;
    public final Paint axisPaint;
    public final Paint textPaint;

    public final Rect textBounds = new Rect();
    public int textColor;
    public int textSize;
    public int textSpacing;
    public int axisLineWidth;

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public Path roundRectPath = new Path();
    public int contentStartX;
    public int horizontalPadding;

    /**
     * Only every labelStep-th item gets a date label; 0 is treated as 1 when drawing.
     */
    public int labelStep = 0;
    public float touchDownX;
    public float touchDownY;

    /**
     * Index of the tapped bar, or -1 when nothing is selected.
     */
    public int selectedIndex = -1;

    public ColumnChartView(Context context) {
        this(context, null, 0);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        defaultWidth = dm.widthPixels;
        density = dm.density;
        touchSlop = ViewConfiguration.getTouchSlop() * density;

        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ColumnChartView, defStyleAttr, 0);
        textColor = array.getColor(R.styleable.ColumnChartView_android_textColor, Color.BLACK);
        textSize = array.getDimensionPixelSize(R.styleable.ColumnChartView_android_textSize, (int) (12 * density));
        textSpacing = array.getDimensionPixelSize(R.styleable.ColumnChartView_textSpacing, (int) (8 * density));
        measureMode = array.getInt(R.styleable.ColumnChartView_measure, 0);

        cornersRadius = array.getDimensionPixelSize(R.styleable.ColumnChartView_columnCornersRadius, 0);
        columnWidth = array.getDimensionPixelSize(R.styleable.ColumnChartView_columnWidth, 0);
        horizontalPadding = array.getDimensionPixelSize(R.styleable.ColumnChartView_chartHorizontalPadding, (int) (8 * density));

        int axisLineColor = array.getColor(R.styleable.ColumnChartView_axisLineColor, 0xffb5b5b6);
        axisLineWidth = array.getDimensionPixelSize(R.styleable.ColumnChartView_axisLineWidth, 1);
        array.recycle();

        // Column takes 80% of the step: a columnWidth of 16 gives step 20 and gap 4. Fixed mode
        // leaves these for updateData and recalculateLayout.
        if (modeAuto == measureMode) {
            columnStep = columnWidth / 0.8f;
            columnGap = columnStep - columnWidth;
        }

        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        // X coordinate of the first bar's left edge; recomputed whenever padding changes.
        contentStartX = paddingLeft + horizontalPadding;

        barPaint = new Paint();
        barPaint.setColor(Color.BLACK);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(axisLineColor);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStrokeWidth(axisLineWidth);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // Top corners take the radius, bottom corners stay square.
        cornerRadii = new float[]{
                cornersRadius, cornersRadius,
                cornersRadius, cornersRadius,
                0, 0, 0, 0};
    }

    /**
     * @param items      the columns to draw
     * @param labels     the axis labels, bottom to top
     * @param formatType the format type used for the column labels
     */
    @Override
    public void updateData(ArrayList<ChartPoint> items, int formatType, ArrayList<String> labels) {
        // Old selection is cleared because its index refers to the previous list.
        selectedIndex = -1;
        this.items = items;
        this.formatType = formatType;
        this.labels = labels;
        if (null != labels) {
            // Keeps the widest value-axis label so chartWidth leaves room for it.
            for (String str : labels) {
                float tw = textPaint.measureText(str);
                if (tw > maxLabelWidth) {
                    maxLabelWidth = tw;
                }
            }
            chartWidth = viewWidth - paddingLeft - paddingRight - textSpacing - maxLabelWidth;
            // n labels give n-1 equal intervals: 5 labels over a 400 px chart are 100 px apart.
            labelSpacing = chartHeight / (labels.size() - 1);
        }

        if (Utils.isListNotEmpty(items)) {
            int itemsSize = items.size();
            if (modeFixed == measureMode) {
                // Step is width over count, gap 20% of it, and a further gap/n is added to both.
                // With w 300 and 10 items: step 30, gap 6, extra 0.6, so gap 6.6, step 30.6, width
                // 24, and ten bars with nine gaps span 299.4 px.
                float w = chartWidth - horizontalPadding * 2;
                columnStep = w / itemsSize;
                columnGap = 0.2f * columnStep;
                float extra = columnGap / itemsSize;
                columnGap = columnGap + extra;
                columnStep = columnStep + extra;
                columnWidth = columnStep - columnGap;
                updateCornerRadii();
            }

            ChartPoint first = items.get(0);
            // Width of the first item's date text stands in for every date label when deciding
            // spacing.
            firstLabelWidth = textPaint.measureText(formatByType(first.date));

            // When a label fits within one step, every column is labeled, or every second for
            // format types 3 and 4.
            if (columnStep >= firstLabelWidth) {
                if (4 == formatType) {
                    labelStep = 2;
                } else if (3 == formatType) {
                    labelStep = 2;
                } else {
                    labelStep = 1;
                }
            } else {

                // Roughly how many labels, each followed by a label-width gap, fit across the
                // chart. With chartWidth 300 and a 30 px label, div is 5, so type 1 gets
                // ceil(24/5)=5, capped at 5. Format types not listed keep the previous labelStep.
                float div = chartWidth / firstLabelWidth / 2;
                if (div == 0) {
                    div = 1;
                }
                if (1 == formatType) {
                    labelStep = Math.min((int) Math.ceil(24 / div), 5);
                } else if (3 == formatType) {
                    labelStep = Math.min((int) Math.ceil(30 / div), 5);
                } else if (2 == formatType) {
                    labelStep = Math.min((int) Math.ceil(7 / div), 2);
                } else if (4 == formatType) {
                    labelStep = Math.min((int) Math.ceil(12 / div), 2);
                }
            }
        } else {

            // With no items, fixed per-format defaults are used.
            if (1 == formatType) {
                labelStep = 5;
            } else if (3 == formatType) {
                labelStep = 5;
            } else if (4 == formatType) {
                labelStep = 2;
            } else {
                labelStep = 1;
            }
        }
        computeBarBounds();
        invalidate();
    }

    /**
     * Format type 1 makes bars fully round at the top by using half the column width as radius;
     * other types keep the current cornersRadius.
     */
    public final void updateCornerRadii() {
        if (1 == formatType) {
            cornersRadius = (int) columnWidth / 2;
        }
        cornerRadii[0] = cornersRadius;
        cornerRadii[1] = cornersRadius;
        cornerRadii[2] = cornersRadius;
        cornerRadii[3] = cornersRadius;
    }

    /**
     * Runs after size or padding changes. The height of one line of text plus textSpacing is
     * reserved below the chart for date labels, and fixed-mode columns are resized to the new
     * width with the same arithmetic as updateData.
     */
    public final void recalculateLayout() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;

        chartHeight = viewHeight - paddingTop - paddingBottom - textSpacing - textHeight;
        chartWidth = viewWidth - paddingLeft - paddingRight - textSpacing - maxLabelWidth;
        if (modeFixed == measureMode) {
            if (null != items) {
                int itemsSize = items.size();
                if (itemsSize > 0) {
                    float w = chartWidth - horizontalPadding * 2;
                    columnStep = w / itemsSize;
                    columnGap = 0.2f * columnStep;
                    float extra = columnGap / itemsSize;
                    columnGap = columnGap + extra;
                    columnStep = columnStep + extra;
                    columnWidth = columnStep - columnGap;

                    updateCornerRadii();
                }
            }
        }
        if (null == labels) {
            return;
        }
        int labelsSize = labels.size();
        if (labelsSize > 0) {
            labelSpacing = chartHeight / (labelsSize - 1);
        }
    }

    /**
     * Rebuilds four floats per item, with value read as a fraction of chartHeight. With paddingTop
     * 20, chartHeight 400 and value 0.5, bottom is 420 and top is 220. Negative values are drawn
     * as zero-height bars.
     */
    public final void computeBarBounds() {
        barBounds.clear();
        // Before the first size change the chart has no height, so nothing is built; onSizeChanged
        // calls this again.
        if (0 == chartHeight || 0 == chartWidth) {
            return;
        }
        if (!Utils.isListNotEmpty(items)) {
            return;
        }

        int its = items.size();
        float bottom = paddingTop + chartHeight;
        float left = contentStartX;

        ChartPoint item;
        float top;
        float right;
        for (int i = 0; i < its; i++) {
            item = items.get(i);
            top = item.value < 0 ? 0 : item.value;
            top = bottom - chartHeight * top;

            barBounds.add(left);
            barBounds.add(top);
            right = left + columnWidth;
            barBounds.add(right);
            barBounds.add(bottom);
            // Next bar starts one gap after this one's right edge, so bar i starts at
            // contentStartX + i * columnStep.
            left = right + columnGap;
        }
    }

    /**
     * Reads barBounds in groups of four per item, so it expects computeBarBounds to have run for
     * the current items.
     */
    public final void drawBars(Canvas canvas) {
        if (null != items) {
            int its = items.size();
            int dayColor;
            for (int i = 0; i < its; i++) {
                dayColor = items.get(i).color;
                if (selectedIndex > -1 && selectedIndex != i) {
                    // Unselected bars keep their RGB but get alpha 0x33, about 20% opacity:
                    // 0xff3366cc becomes 0x333366cc.
                    dayColor = (0xff000000 | dayColor) & 0x33ffffff;
                }
                barPaint.setColor(dayColor);
                int idx = i * 4;

                roundRectPath.reset();
                roundRectPath.addRoundRect(barBounds.get(idx), barBounds.get(idx + 1), barBounds.get(idx + 2),
                        barBounds.get(idx + 3), cornerRadii, Path.Direction.CW);
                canvas.drawPath(roundRectPath, barPaint);

            }
        }
    }

    /**
     * Uses textBounds, which drawAxis fills, to find the label baseline, so it must run after
     * drawAxis in the same pass.
     */
    public final void drawValueLabels(Canvas canvas) {
        if (Utils.isListNotEmpty(items)) {
            // Guards the modulo below, which would throw on a zero divisor.
            if (labelStep == 0) {
                labelStep = 1;
            }
            if (selectedIndex > -1) {
                // While a bar is selected, the regular date labels are dimmed like the bars; the
                // color is restored before the selected label is drawn.
                int clr = (0xff000000 | textColor) & 0x33ffffff;
                textPaint.setColor(clr);
            }

            int itemsSize = items.size();
            float left = 0;
            // Shift that centers a label under its column: a 40 px label over a 24 px column
            // starts 8 px left of the bar.
            float paddingX = firstLabelWidth / 2 - columnWidth / 2;
            int lastIdx = 0;
            float bottom = paddingTop + chartHeight + textSpacing + textBounds.height();
            for (int i = 0; i < itemsSize; i++) {
                if (i % labelStep == 0) {
                    left = contentStartX + columnStep * i;
                    // Clamp keeps left - paddingX from going below zero, so the first label is not
                    // cut off at the view edge.
                    if (left < paddingX) {
                        left = paddingX;
                    }
                    canvas.drawText(formatByType(items.get(i).date), left - paddingX, bottom, textPaint);
                    lastIdx = i;
                }
            }
            //the last label
            int li = itemsSize - 1;
            // The last item gets its own label when the step skipped it, but only if it would not
            // overlap the previously drawn label.
            if (li != lastIdx) {
                float lastX = contentStartX + columnStep * li;

                if (left + firstLabelWidth < lastX) {
                    canvas.drawText(formatByType(items.get(li).date), lastX - paddingX, bottom, textPaint);
                }
            }
            if (selectedIndex > -1) {
                textPaint.setColor(textColor);
                // The selected item's relative date is drawn centered on its column over the
                // dimmed labels, clamped to the left edge.
                String label = formatRelativeDate(items.get(selectedIndex).date);
                float tw = textPaint.measureText(label);
                left = contentStartX + selectedIndex * columnStep;
                left = left + columnWidth / 2 - tw / 2;
                if (left < 0) {
                    left = 0;
                }
                canvas.drawText(label, left, bottom, textPaint);
            }
        }
    }

    /**
     * Labels run bottom to top: the first sits on the baseline, the last at the top line, and
     * middle ones walk upward by labelSpacing with a grid line each. Empty middle labels get
     * neither line nor text. Text bounds come from the last label, or the first if the last is
     * empty.
     */
    public final void drawAxis(Canvas canvas) {
        float x = paddingLeft + chartWidth;
        float y = paddingTop + chartHeight;

        if (null != labels && !labels.isEmpty()) {
            int tmpW = (int) (paddingTop + axisLineWidth);
            int labelsCount = labels.size();
            int lastIdx = labelsCount - 1;
            String firstLabel = labels.get(0);
            String lastLabel = labels.get(lastIdx);
            if (!lastLabel.isEmpty()) {
                firstLabel = lastLabel;
            }
            textPaint.getTextBounds(firstLabel, 0, firstLabel.length(),
                    textBounds);

            float textLeft = x + textSpacing;
            canvas.drawText(labels.get(0), textLeft,
                    y - textBounds.bottom, textPaint);
            canvas.drawText(labels.get(lastIdx), textLeft,
                    textBounds.height(), textPaint);

            canvas.drawLine(paddingLeft, tmpW, x, tmpW, axisPaint);
            canvas.drawLine(paddingLeft, y, x, y,
                    axisPaint);

            String text;
            for (int i = 1; i < lastIdx; i++) {
                y -= labelSpacing;
                text = labels.get(i);
                if (null != text && text.length() > 0) {
                    canvas.drawLine(paddingLeft, y, x, y,
                            axisPaint);
                    // exactCenterY is negative for text above its baseline, so this centers the
                    // label vertically on its grid line.
                    canvas.drawText(labels.get(i), textLeft, y - textBounds.exactCenterY(),
                            textPaint);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Axis first, because it measures textBounds for the date labels; bars last so they paint
        // over the grid lines.
        drawAxis(canvas);
        drawValueLabels(canvas);
        drawBars(canvas);
    }

    /**
     * Width uses the spec only when exact, otherwise the current measured width, then the screen
     * width if that is 0; height always takes the spec size whatever its mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.EXACTLY != modeW) {
            w = getMeasuredWidth();
        }
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (w == 0) {
            w = defaultWidth;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Bars depend on chartWidth and chartHeight, so they are rebuilt after the layout values
        // change.
        recalculateLayout();
        if (null != items) {
            computeBarBounds();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Hit testing uses x only: a press anywhere in a column's horizontal span selects it.
        // Returning true on down is what makes up and cancel arrive; with no items the event goes
        // to the superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                selectedIndex = -1;
                if (null != items) {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    int len = items.size();
                    float left;
                    for (int i = 0; i < len; i++) {
                        left = contentStartX + i * columnStep;

                        if (touchDownX > left && touchDownX < left + columnWidth) {
                            selectedIndex = i;
                        }
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                float changeX = Math.abs(ev.getX() - touchDownX);
                float changeY = Math.abs(ev.getY() - touchDownY);
                // Movement past the slop turns the gesture into a non-tap, and the listener then
                // receives -1 and null.
                if (changeX > touchSlop || changeY > touchSlop) {
                    selectedIndex = -1;
                }
                if (null != itemClickListener) {
                    if (selectedIndex == -1) {
                        itemClickListener.onItemClick(this, selectedIndex, null);
                    } else {
                        itemClickListener.onItemClick(this, selectedIndex, items.get(selectedIndex));
                    }
                }
                // Redraw applies or removes the dimming for the new selection.
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel always reports no selection to the listener.
                selectedIndex = -1;
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(this, -1, null);
                }
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setAxisLineColor(int color) {
        axisPaint.setColor(color);
    }

    /**
     * Updates only the four top corners and takes effect on the next draw; fixed mode with format
     * type 1 replaces it at the next resize or data update.
     */
    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius = cornersRadius;
        cornerRadii[0] = cornersRadius;
        cornerRadii[1] = cornersRadius;
        cornerRadii[2] = cornersRadius;
        cornerRadii[3] = cornersRadius;
    }

    public void setOnItemClickListener(OscillationListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        paddingTop = top;
        paddingBottom = bottom;
        paddingLeft = left;
        paddingRight = right;

        contentStartX = paddingLeft + horizontalPadding;
        recalculateLayout();
        computeBarBounds();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        // Start is taken as left and end as right for the cached fields.
        super.setPaddingRelative(start, top, end, bottom);
        paddingTop = top;
        paddingBottom = bottom;
        paddingLeft = start;
        paddingRight = end;

        contentStartX = paddingLeft + horizontalPadding;
        recalculateLayout();
        computeBarBounds();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }

    /**
     * Text measured earlier, such as the label widths from updateData, keeps the old size until
     * the data is set again.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
    }
}
