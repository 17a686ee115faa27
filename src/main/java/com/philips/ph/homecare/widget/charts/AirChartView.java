/*
 * Draws a horizontally scrollable bar chart of ChartPoint values with date ticks along the top and
 * value labels on the left, and reports the bar under a moving cursor to a ScrollListener.
 * applyData stores the list and sizes the content, and recalculateLayout parks the viewport at the
 * newest item. Drags (onScroll) and flings (onFling, then computeScroll) move the viewport
 * rectangle. updateScrollState turns the viewport into lastIndex, scrollX and scrollOffset. onDraw
 * reads those fields and walks from lastIndex toward older items, drawing right to left. The year
 * mode reads groupedData instead of dataList.
 */
package com.philips.ph.homecare.widget.charts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;

import com.philips.ph.homecare.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.ChartPoint;
import unnamed.Utils;

public class AirChartView extends View implements NestedScrollingChild {
    public final String tag = "AirChartView";
    public OverScroller scroller;
    public GestureDetectorCompat gestureDetector;

    public GregorianCalendar calendar;
    /**
     * Flat series used by every mode except year; index 0 is the oldest point, since drawing
     * starts at the last index on the right.
     */
    public ArrayList<ChartPoint> dataList;
    /**
     * Year-mode data: each map value is one slot, drawn as a stacked bar of its points.
     */
    public ArrayMap<String, ArrayList<ChartPoint>> groupedData;
    public ArrayList<String> yLabels;
    public String seriesName;
    public String noDataText;

    public Rect textBounds = new Rect();
    public RectF barRect = new RectF();
    public RectF contentRect = new RectF();
    /**
     * Visible window in content coordinates. right runs from minScrollX to maxScrollX, and left is
     * always right minus the view width.
     */
    public RectF viewport = new RectF();

    public TextPaint labelPaint;
    public Paint barPaint;
    public Paint linePaint;

    // Type of display mode.
    public final int modeMinute = 1;
    public final int modeDay = 2;
    public final int modeMonth = 3;
    public final int modeYear = 4;
    public final int modeHour = 5;
    /**
     * Selects which draw*Labels method onDraw uses and how notifyScrollListener formats its label.
     */
    public int chartType = modeDay;

    /**
     * X position passed to the listener. drawCursor sets it to the cursor bar's left edge plus
     * marginLeft.
     */
    public float tooltipX;
    public ScrollListener scrollListener;

    // Scroller offset.
    public float scrollX = 0;
    /**
     * scrollX is the x of the right edge of lastIndex's slot. scrollOffset counts how many slots
     * left of lastIndex the cursor sits, so the cursor item is lastIndex - scrollOffset.
     */
    public int scrollOffset = 0;
    /**
     * Newest item whose slot is still reached by the viewport's right edge, clamped to the data
     * range.
     */
    public int lastIndex = 0;

    // Number of items that fit on the screen.
    public int visibleCount = 0;

    // Padding of day, month label.
    public int labelPadding = 10;
    public float textHeight;

    public final int basePadding;
    public final int defaultBarWidth;

    // Properties.
    public int textColor;
    public float marginLeft;
    public boolean showTopBorderline = true;

    public int rowHeight;      // Day, month, year text vertical.
    public int tickHeight;     // Vertical line of day, month, year tick.
    public int tickWidth;      // Width of tick.
    public int labelBaselineY; // Top of the bar area, below the labels.
    public int labelTextSize;  // Text size of day, month, year text.
    public int timeTextSize;   // Text size of the y-axis labels.
    public int barWidth;       // Width of bar.
    public int lineWidth;      // Width of line.
    public int itemSpacing;    // Bar width + line width
    public int axisWidth;      // There is always an area on the left and right of the chart that stores the label value.
    public int defaultAxisWidth;

    // Size info.
    public int viewWidth;
    public int viewHeight;
    public float chartHeight;
    public float maxScrollX;
    public float minScrollX;
    public float scale; // Rate of data size and shift

    public AirChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // textColor, showTopBorderline and the layout's left margin come from the styled
        // attributes; marginLeft is added to tooltipX.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AirChartView, defStyleAttr, 0);
        textColor = ta.getColor(R.styleable.AirChartView_android_textColor, Color.WHITE);
        showTopBorderline = ta.getBoolean(R.styleable.AirChartView_showTopBorderline, false);
        marginLeft = ta.getDimension(R.styleable.AirChartView_android_layout_marginLeft, 0);
        ta.recycle();

        basePadding = toPixels(TypedValue.COMPLEX_UNIT_DIP, 12f);
        defaultBarWidth = toPixels(TypedValue.COMPLEX_UNIT_DIP, 5f);
        barWidth = defaultBarWidth;
        lineWidth = tickWidth = toPixels(TypedValue.COMPLEX_UNIT_DIP, 1f);
        itemSpacing = barWidth + lineWidth;
        rowHeight = toPixels(TypedValue.COMPLEX_UNIT_DIP, 20f);
        // Top of the bar area, 1.5 label rows down, so that the tick rows above it stay clear of
        // the bars.
        labelBaselineY = Math.round(rowHeight * 1.5f);
        tickHeight = rowHeight;
        labelTextSize = toPixels(TypedValue.COMPLEX_UNIT_SP, 12f);
        timeTextSize = toPixels(TypedValue.COMPLEX_UNIT_SP, 10f);

        axisWidth = defaultAxisWidth = toPixels(TypedValue.COMPLEX_UNIT_DIP, 50f);

        // Init paint.
        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(labelTextSize);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(textColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        scroller = new OverScroller(context);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        calendar = new GregorianCalendar();
        // Full font height at the label size, used as the baseline y for every tick label.
        textHeight = getTextHeight(labelPaint);

        noDataText = context.getString(R.string.Common_NoData);
    }

    /**
     * While a fling runs, the scroller's x is treated as viewport.left. Its right edge is clamped
     * to [minScrollX, maxScrollX] so the fling cannot overshoot the content.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            float currentScroll = scroller.getCurrX() + viewWidth;

            viewport.left = (currentScroll > maxScrollX) ? maxScrollX - viewWidth
                    : (currentScroll < minScrollX) ? minScrollX - viewWidth : scroller.getCurrX();
            viewport.right = viewport.left + viewWidth;

            updateScrollState();

            // Update view
            ViewCompat.postInvalidateOnAnimation(this);

            // Reports the cursor item after each animation step, as onScroll does for drags.
            notifyScrollListener(lastIndex - scrollOffset);
        }
    }

    /**
     * Draws the value-axis labels at x = getScrollX(), spread evenly over chartHeight from the
     * bottom up. onDraw calls it after the bars, so the labels sit on top of them.
     */
    public final void drawYLabels(Canvas canvas) {
        if (yLabels == null) return;

        // count is the number of gaps. Fewer than two labels gives zero gaps and draws nothing.
        int count = yLabels.size() - 1;
        if (count < 1) return;

        // Bottom label.
        String bottomText = yLabels.get(0);
        labelPaint.setTextSize(timeTextSize);
        labelPaint.getTextBounds(bottomText, 0, bottomText.length(), textBounds);
        // Subtracting the text's bottom bound keeps descenders inside the view.
        canvas.drawText(bottomText, getScrollX(), viewHeight - textBounds.bottom, labelPaint);

        // Top label.
        canvas.drawText(yLabels.get(count), getScrollX(), labelBaselineY + textBounds.height() / 2, labelPaint);

        // With 5 labels, count is 4 and the gap is chartHeight/4. Labels 1 to 3 sit at viewHeight
        // minus 1, 2 and 3 gaps, and label 4 sits at labelBaselineY. The bounds measured for label
        // 0 centre every middle label on its line.
        if (count >= 2) {
            // Other labels.
            float gap = chartHeight / (float)count;
            float currentY = viewHeight - gap;

            for (int i = 1; i < count; i++) {
                canvas.drawText(yLabels.get(i), getScrollX(), currentY - textBounds.exactCenterY(), labelPaint);
                currentY -= gap;
            }
        }
    }

    /**
     * Height from the font's top to its bottom metric, which is larger than the ascent plus
     * descent of any single string.
     */
    public final float getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (metrics.bottom - metrics.top);
    }

    public final float measureTextWidth(Paint paint, String text) {
        float result = 0f;
        if (!TextUtils.isEmpty(text)) {
            result = paint.measureText(text);
        }
        return result;
    }

    /**
     * Builds "time name = value" for the item at index and passes it with tooltipX to the
     * listener. Year mode sends the grouped map's key instead. The time format follows chartType:
     * HH:MM:SS for minute, HH:00 for day and hour, and an abbreviated month and day otherwise.
     */
    public final void notifyScrollListener(int index) {
        if (scrollListener == null) return;

        String labelText = "";
        if (modeYear == chartType) {
            String key = groupedData.keyAt(index);
            scrollListener.onScroll(key, tooltipX);
        } else if (dataList != null && dataList.size() > lastIndex) {
            ChartPoint data = dataList.get(index);
            if (null != data) {
                if (modeMinute == chartType) {
                    labelText = formatLabel(String.format("%tT", data.date), String.valueOf(data.value));
                } else if (modeDay == chartType || modeHour == chartType) {
                    labelText = formatLabel(String.format("%tH:00", data.date), String.valueOf(data.value));
                } else {
                    labelText = formatLabel(DateUtils.formatDateTime(getContext(), data.date.getTime(),
                            DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR), String.valueOf(data.value));
                }
                scrollListener.onScroll(labelText, tooltipX);
            }
        }
    }

    // For day mode.
    public void setData(ArrayList<ChartPoint> data, ArrayList<String> labels, String name) {
        // 2 is modeDay.
        applyData(2, data, labels, name);
    }

    /**
     * Replaces the series and resets the layout to show the newest point. It returns early when
     * Utils.isListEmpty reports the list empty, and the previous data stays.
     */
    public final void applyData(int type, ArrayList<ChartPoint> list, ArrayList<String> labels, String name) {
        if (Utils.isListEmpty(list)) return;

        this.dataList = list;
        this.yLabels = labels;

        chartType = type;
        seriesName = name;

        // Initial dimension.
        int count = dataList.size();
        lastIndex = count - 1;

        barWidth = defaultBarWidth;
        itemSpacing = barWidth + lineWidth;
        // Rounds viewWidth/itemSpacing up: with 1081 px and 12 px slots, 1080/12 + 1 = 91. Before
        // measuring, viewWidth is 0 and this gives 1; onSizeChanged recomputes it.
        visibleCount = (viewWidth - 1) / itemSpacing + 1;
        // One slot per point, but never narrower than the view: 200 points at 12 px give 2400.
        contentRect.right = Math.max(count * itemSpacing, viewWidth);

        // The axis width must be final before recalculateLayout derives the scroll bounds and
        // scale from it.
        updateAxisWidth(name);
        recalculateLayout();

        barPaint.setStrokeWidth(barWidth);

        ViewCompat.postInvalidateOnAnimation(this);
        // Reports the newest point, which is where recalculateLayout left the cursor.
        notifyScrollListener(lastIndex);
    }

    /**
     * Widens the side margins by half the series name's width at the y-label text size.
     */
    public final void updateAxisWidth(String name) {
        labelPaint.setTextSize(timeTextSize);
        int seriesWidth = (int) (measureTextWidth(labelPaint, name) / 2f);
        axisWidth = defaultAxisWidth + seriesWidth;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        labelPaint.setColor(textColor);
        linePaint.setColor(textColor);
    }

    /**
     * Hourly bars, drawn newest first from right to left, with a tick and a date label where the
     * calendar day changes.
     */
    public final void drawHourLabels(Canvas canvas) {
        // Draw data
        int firstIndex = lastIndex - visibleCount;
        if (firstIndex < 0) {
            firstIndex = 0;
        }

        // Starts one slot left of scrollX, so the first bar drawn fills lastIndex's slot.
        barRect.left = scrollX - itemSpacing;
        labelPaint.setTextSize(labelTextSize);

        long last = 0;
        int lastDay = -1;

        for(int i = lastIndex; i >= firstIndex; --i) {
            ChartPoint data = dataList.get(i);
            drawBar(canvas, data);

            // Only the bar at the cursor index gets the outline.
            if (i == lastIndex - scrollOffset) {
                drawCursor(canvas, barRect);
            }

            calendar.setTime(data.date);
            int curDay = calendar.get(Calendar.DAY_OF_MONTH);

            String text = null;
            float left = 0;
            // && binds tighter than ||. A tick appears at a day change, or at point 0 when the
            // whole list is on screen and that point's hour is before 20.
            if (lastDay != -1 && lastDay != curDay || firstIndex == 0 && i == 0 && calendar.get(Calendar.HOUR_OF_DAY) < 20) {
                // The tick sits at the left edge of the newer neighbour's slot and is labelled
                // with that neighbour's date, held in last, so it marks where the newer day
                // begins.
                left = barRect.left + itemSpacing;
                text = DateUtils.formatDateTime(getContext(), last,
                       DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);
            }

            if (text != null) {
                float lastDayRight = left + tickWidth;
                canvas.drawRect(left, 0, lastDayRight, tickHeight, labelPaint);
                canvas.drawText(text, left + labelPadding, textHeight, labelPaint);
            }

            last = calendar.getTimeInMillis();
            lastDay = curDay;
            barRect.left -= itemSpacing;
        }
    }

    /**
     * Uses the shared barRect, whose left the caller has already placed. The bar rises from the
     * bottom by ratio × chartHeight, and a negative ratio draws nothing above the bottom.
     */
    public final void drawBar(Canvas canvas, ChartPoint data) {
        // Draw one bar.
        barPaint.setColor(data.color);
        barRect.right = barRect.left + barWidth;
        barRect.bottom = viewHeight;

        float aqiScale = data.ratio;
        if (aqiScale < 0) {
            aqiScale = 0;
        }

        // With ratio 0.5, chartHeight 400 and viewHeight 460, top = 460 - 200 = 260.
        barRect.top = viewHeight - chartHeight * aqiScale;

        canvas.drawRect(barRect, barPaint);
    }

    // Outline the selected bar and remember its position for the tooltip.
    public final void drawCursor(Canvas canvas, RectF bar) {
        float top = bar.top;
        // Without this, a bar shorter than the stroke would get an outline that pokes above it.
        if ((viewHeight - top) < lineWidth) {
            // A bar lower than the line width is drawn as a thin line at the bottom.
            top = viewHeight;
            bar.top = top;
        }

        // The stroke starts 1 px above the bar so that it outlines rather than covers the bar's
        // top.
        canvas.drawRect(bar.left, top - 1, bar.right, viewHeight, linePaint);
        tooltipX = bar.left + marginLeft;
    }

    /**
     * Same walk as drawDayLabels, but a tick marks each month change, labelled with the newer
     * neighbour's month and year.
     */
    public final void drawMonthLabels(Canvas canvas) {
        // Draw data
        int firstIndex = lastIndex - visibleCount;
        if (firstIndex < 0) {
            firstIndex = 0;
        }

        barRect.left = scrollX - itemSpacing;
        labelPaint.setTextSize(labelTextSize);

        long last = 0;
        int lastMonth = -1;

        for (int i = lastIndex; i >= firstIndex; --i) {
            ChartPoint data = dataList.get(i);
            drawBar(canvas, data);

            if (i == lastIndex - scrollOffset) {
                drawCursor(canvas, barRect);
            }

            calendar.setTime(data.date);
            // Only compared for changes, so the 1-based shift has no effect on the ticks.
            int curMonth = 1 + calendar.get(Calendar.MONTH);

            if (-1 != lastMonth && lastMonth != curMonth) {
                float left = barRect.left + itemSpacing;
                float lastMonthRight = left + tickWidth;
                canvas.drawRect(left, 0, lastMonthRight, tickHeight, labelPaint);

                String text = DateUtils.formatDateTime(getContext(), last,
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);

                canvas.drawText(text, left + labelPadding, textHeight, labelPaint);
            }

            last = calendar.getTimeInMillis();
            lastMonth = curMonth;
            barRect.left -= itemSpacing;
        }
    }

    /**
     * Daily bars, drawn newest first from right to left, with a tick at each calendar-day change.
     */
    public final void drawDayLabels(Canvas canvas) {
        // Draw data
        int firstIndex = lastIndex - visibleCount;
        if (firstIndex < 0) {
            firstIndex = 0;
        }

        barRect.left = scrollX - itemSpacing;
        labelPaint.setTextSize(labelTextSize);

        long last = 0;
        int lastDay = -1;

        for(int i = lastIndex; i >= firstIndex; --i) {
            ChartPoint data = dataList.get(i);
            // Null entries are skipped but still take up a slot, so older bars stay aligned with
            // their indices.
            if (null == data) {
                barRect.left -= itemSpacing;
                continue;
            }

            drawBar(canvas, data);

            if (i == lastIndex - scrollOffset) {
                drawCursor(canvas, barRect);
            }

            calendar.setTime(data.date);
            int curDay = calendar.get(Calendar.DAY_OF_MONTH);

            // The first item drawn only seeds lastDay. A tick appears when a point's day differs
            // from the newer point drawn before it.
            if (lastDay != -1 && lastDay != curDay) {
                float left = barRect.left + itemSpacing;
                float lastDayRight = left + tickWidth;
                canvas.drawRect(left, 0, lastDayRight, tickHeight, labelPaint);

                String text = DateUtils.formatDateTime(getContext(), last,
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);

                canvas.drawText(text, left + labelPadding, textHeight, labelPaint);
            }

            last = calendar.getTimeInMillis();
            lastDay = curDay;
            barRect.left -= itemSpacing;
        }
    }

    /**
     * Per-minute bars, with a tick and an HH:mm label on bars whose minute is 0 or 30.
     */
    public final void drawMinuteLabels(Canvas canvas) {
        // Draw data
        int firstIndex = lastIndex - visibleCount;
        if (firstIndex < 0) {
            firstIndex = 0;
        }

        barRect.left = scrollX - itemSpacing;
        labelPaint.setTextSize(labelTextSize);

        int lastMinute = -1;

        for(int i = lastIndex; i >= firstIndex; --i) {
            ChartPoint data = dataList.get(i);
            drawBar(canvas, data);

            if (i == lastIndex - scrollOffset) {
                drawCursor(canvas, barRect);
            }

            calendar.setTime(data.date);
            int curMinute = calendar.get(Calendar.MINUTE);

            // The walk goes newest first, so in a run of points within the same :00 or :30 minute
            // only the newest gets the tick.
            if (curMinute != lastMinute && (curMinute == 0 || curMinute == 30)) {
                String text = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), curMinute);

                // Unlike the other modes, the tick sits on this bar's own left edge, not the
                // neighbour's.
                float left = barRect.left;
                float minuteRight = left + tickWidth;
                canvas.drawRect(left, 0, minuteRight, tickHeight, labelPaint);
                canvas.drawText(text, left + labelPadding, textHeight, labelPaint);
            }

            lastMinute = curMinute;
            barRect.left -= itemSpacing;
        }
    }

    /**
     * One full-height slot per group, split into equal stacked segments coloured by each point. A
     * tick marks each year change, labelled with the newer group's year.
     */
    public final void drawYearLabels(Canvas canvas) {
        // Draw data
        int firstIndex = lastIndex - visibleCount;
        if (firstIndex < 0) {
            firstIndex = 0;
        }

        barRect.left = scrollX - itemSpacing;
        barRect.top = labelBaselineY;
        labelPaint.setTextSize(labelTextSize);

        float segmentHeight;
        int lastYear = -1;
        // Slot i is the i-th map value in index order, the same order keyAt uses for the listener
        // label.
        ArrayList<ArrayList<ChartPoint>> dataLists = new ArrayList<>(groupedData.values());

        for (int i = lastIndex; i >= firstIndex; --i) {
            ArrayList<ChartPoint>  dayAQIList = dataLists.get(i);
            barRect.right = barRect.left + barWidth;

            if (!Utils.isListEmpty(dayAQIList)) {
                // With 4 points and chartHeight 400, each segment is 100 px, stacked down from
                // labelBaselineY.
                segmentHeight = chartHeight / dayAQIList.size();

                for (ChartPoint item : dayAQIList) {
                    // A null point or a zero colour keeps the colour left on barPaint from the
                    // previous draw.
                    if (item != null && item.color != 0) {
                        barPaint.setColor(item.color);
                    }

                    barRect.bottom = barRect.top + segmentHeight;
                    canvas.drawRect(barRect, barPaint);

                    barRect.top =  barRect.bottom;
                }

                // The segments moved top down to the bottom, so it is reset before the cursor
                // outline and the next group.
                barRect.top = labelBaselineY;

                if (i == lastIndex - scrollOffset) {
                    drawCursor(canvas, barRect);
                }

                ArrayList<ChartPoint> list = dayAQIList;
                // The group's year is taken from its first point.
                calendar.setTime(list.get(0).date);
                int year = calendar.get(Calendar.YEAR);

                if (-1 != lastYear && lastYear != year) {
                    float left = barRect.left + itemSpacing;
                    canvas.drawRect(left, 0, left + tickWidth, tickHeight, labelPaint);
                    canvas.drawText(String.format("%s", lastYear), left + labelPadding, textHeight, labelPaint);
                }

                lastYear = year;
            }

            barRect.left -= itemSpacing;
        }
    }

    /**
     * Adds 0.5 before truncating, so positive sizes round to the nearest pixel: 31.5 becomes 32.
     */
    public final int toPixels(int type, float value) {
        return (int) (TypedValue.applyDimension(type, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * A null value yields the no-data text, and an empty value yields just the time.
     */
    public final String formatLabel(String time, String data) {
        if (data == null) return String.format("%s %s = %s", time, seriesName, noDataText);
        if (data.isEmpty()) return time;

        return String.format("%s %s = %s", time, seriesName, data);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A 1 px line across the top, drawn with the label paint's colour.
        if (showTopBorderline) {
            canvas.drawRect(0, 0, viewWidth, 1, labelPaint);
        }

        // Year mode draws only its stacked bars and skips the value labels.
        if (modeYear == chartType) {
            if (groupedData != null) {
                drawYearLabels(canvas);
            }

            return;
        }

        if (modeMonth == chartType) {
            if (dataList != null) {
                drawMonthLabels(canvas);
                drawYLabels(canvas);
            }
        } else if (modeDay == chartType) {
            if (dataList != null) {
                drawDayLabels(canvas);
                drawYLabels(canvas);
            }
        } else if (modeMinute == chartType) {
            if (dataList != null) {
                drawMinuteLabels(canvas);
                drawYLabels(canvas);
            }
        } else if (modeHour == chartType) {
            if (dataList != null) {
                drawHourLabels(canvas);
                drawYLabels(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width;
        final int height;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Outside EXACTLY mode, the width kept from the previous measure is reused.
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : getMeasuredWidth();

        // A width of 0 falls back to the screen width.
        viewWidth = (width == 0) ? getResources().getDisplayMetrics().widthPixels : width;

        // The height spec's size is taken whatever its mode.
        height = MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = height;

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Number of slots that fit across the new width, rounded up.
        visibleCount = (w - 1) / itemSpacing + 1;
        minScrollX = w - axisWidth;
        // A zero right edge means no data has been applied yet, so the content is treated as one
        // screen wide.
        if (0 == contentRect.right) {
            contentRect.right = w;
            maxScrollX = contentRect.right + axisWidth;
        }

        contentRect.bottom = h;
        viewport.right = (viewport.right == 0) ? maxScrollX : viewport.right;
        viewport.left = viewport.right - w;
        viewport.bottom = h;

        // Uses viewHeight from onMeasure. The bars fill the space below the tick rows.
        chartHeight = viewHeight - labelBaselineY;
        // Every size change sends the viewport back to the newest item and resets the cursor.
        recalculateLayout();

        notifyScrollListener(lastIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the view receives the rest of each gesture.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Right edge of slot last in view coordinates. For the newest slot at rest, (1+last)·spacing
     * equals the content width, and viewport.right is that plus axisWidth. That gives viewWidth -
     * axisWidth: 2400 - 2500 + 1080 = 980.
     */
    public final void updateScrollX(int last) {
        scrollX = (1 + last) * itemSpacing - viewport.right + viewWidth;
    }

    /**
     * Derives lastIndex, scrollX and scrollOffset from the viewport. Call it after every viewport
     * change and before drawing or notifying.
     */
    public final void updateScrollState() {
        int max;
        if (modeYear == chartType) {
            max = groupedData.size();
        } else {
            max = dataList.size();
        }

        // Example: viewport.right 2380 with 12 px slots gives 198.
        lastIndex = (int) Math.floor(viewport.right / itemSpacing);
        if (lastIndex >= max) {
            lastIndex = max - 1;
        } else if (lastIndex < 0){
            lastIndex = 0;
        }

        updateScrollX(lastIndex);

        // tmp grows from 0 at maxScrollX to viewWidth - 2·axisWidth at minScrollX. The cursor
        // therefore slides from the right axis edge to the left one while the content scrolls.
        // Example: right 2380, max 2500, scale 1.727 gives tmp 69.5. With scrollX 1088 and
        // minScrollX 980, that yields offset 14, so the cursor is on item 184.
        float tmp = (maxScrollX - viewport.right) / scale;
        int offset = (int) ((scrollX - (minScrollX - tmp)) / itemSpacing);
        scrollOffset = offset;

        if (offset > lastIndex) {
            scrollOffset = lastIndex;
        } else if (offset < 0) {
            scrollOffset = 0;
        }
    }

    // Recalculate layout while data list is changing.
    public final void recalculateLayout() {
        // Only grows axisWidth, and measures at the larger label size.
        if (seriesName != null) {
            labelPaint.setTextSize(labelTextSize);
            int seriesNameWidth = Math.round(measureTextWidth(labelPaint, seriesName) / 2f);
            axisWidth = Math.max(axisWidth, seriesNameWidth);
        }

        scrollOffset = 0;
        // The viewport's right edge may reach past the content by one axis width on the right, and
        // down to viewWidth - axisWidth on the left.
        maxScrollX = contentRect.right + axisWidth;
        minScrollX = viewWidth - axisWidth;

        viewport.right = maxScrollX;
        viewport.left = maxScrollX - viewWidth;

        // Ratio of the viewport's scroll range to the cursor's travel range. Content 2400, axis
        // 100 and view 1080 give (2400 + 200 - 1080) / (1080 - 200) ≈ 1.727.
        scale = (contentRect.width() + 2 * axisWidth - viewWidth) / (viewWidth - 2 * axisWidth);
        // Centre of the newest bar's slot, where the cursor starts.
        tooltipX = minScrollX - itemSpacing / 2f + marginLeft;

        updateScrollX(lastIndex);
    }

    /**
     * Turns touch gestures into viewport moves. Drags update the state directly, and flings hand
     * off to the scroller.
     */
    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stop scroller.
            scroller.forceFinished(true);
            ViewCompat.postInvalidateOnAnimation(AirChartView.this);
            // Returning true claims the gesture so that later scroll and fling events arrive.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (dataList == null && groupedData == null) {
                return false;
            }

            // The fling runs in viewport.left coordinates. computeScroll then clamps the right
            // edge.
            int startX = (int) viewport.left;
            int minX = -axisWidth;
            int maxX = Math.max(viewWidth, Math.round(contentRect.right - viewWidth)) + axisWidth;

            // Keep scrolling after a fling.
            scroller.fling(startX, 0, (int) -velocityX, 0, minX, maxX, 0, 0);
            // Starts the animation loop that drives computeScroll.
            ViewCompat.postInvalidateOnAnimation(AirChartView.this);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (dataList == null && groupedData == null) {
                return false;
            }

            // distanceX is positive when the finger moves left, which moves the viewport toward
            // newer items. The result is clamped to [minScrollX, maxScrollX].
            float currentScroll = viewport.right + distanceX;
            currentScroll = (currentScroll > maxScrollX) ? maxScrollX :
                    (currentScroll < minScrollX) ? minScrollX : currentScroll;
            viewport.right = currentScroll;
            viewport.left = currentScroll - viewWidth;

            updateScrollState();
            ViewCompat.postInvalidateOnAnimation(AirChartView.this);
            notifyScrollListener(lastIndex - scrollOffset);
            return true;
        }
    };

    /**
     * Receives the cursor item's label text and its x position after each scroll, layout or data
     * change.
     */
    public interface ScrollListener {
        void onScroll(String label, float offset);
    }
}
