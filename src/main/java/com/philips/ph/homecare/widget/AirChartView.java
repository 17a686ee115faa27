/*
 * Draws a horizontally scrollable bar chart of ChartEntry values, with one bar slot per entry laid
 * out leftward from the newest item. It shows an indicator bar over the selected entry and reports
 * that entry to a listener as text. setChartData resets the bar geometry, the scroll limits and
 * the viewport so that the newest entry sits at the right edge. Touch input goes through a gesture
 * detector; its scroll and fling handlers, and computeScroll while a fling runs, move viewportRect
 * between minScrollX and maxScrollX. After each move, updateVisibleRange derives lastIndex,
 * drawOffset and indexOffset, and onDraw's per-mode draw methods read these to place bars,
 * separators and the indicator.
 */
package com.philips.ph.homecare.widget;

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
import com.philips.ph.homecare.bean.ChartEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import l7.ItemLayoutInflater;

public class AirChartView extends View implements NestedScrollingChild {
    /**
     * Chart modes kept in chartType: each one picks a draw method in onDraw and a tooltip format
     * in notifySelectedItem, and YEAR reads dataMap where the others read dataList.
     */
    private static final int DAY = 1;

    private static final int WEEK = 2;

    private static final int MONTH = 3;

    private static final int YEAR = 4;

    private static final int RECENT = 5;

    public final String logTag = "AirChartView";
    public final int defaultBarWidth;
    public final int minBarWidth;
    public ScrollListener scrollListener;
    public int viewHeight;
    public int plotHeight;
    public int themeColor;
    /**
     * Added to the indicator's left edge to give indicatorX, the x passed to the listener.
     */
    public float indicatorOffset;
    public boolean showTopLine;
    public float indicatorX;
    public int gridBottom;
    public int gridWidth;
    public int barWidth;
    /**
     * Horizontal distance between neighbouring bar slots, bar width plus one line width; every
     * conversion between an index and a position multiplies or divides by it.
     */
    public int itemStep;
    public int labelHeight;
    public int labelTextSize;
    public int lineWidth;
    /**
     * Top of the bar area, set to 1.5 label heights so the separator labels drawn along the top
     * have room above the bars.
     */
    public int plotTop;
    public String noDataText;
    public Rect textBounds = new Rect();
    public RectF barRect = new RectF();
    public RectF contentRect = new RectF();
    /**
     * Visible window in content coordinates; its right edge is the scroll position that lastIndex
     * is derived from.
     */
    public RectF viewportRect = new RectF();
    public int chartType = WEEK;
    public ArrayList<ChartEntry> dataList;
    public ArrayMap<String, ArrayList<ChartEntry>> dataMap;
    /**
     * View x of the right edge of lastIndex's slot; every draw loop starts one step left of it.
     */
    public float drawOffset = 0;
    public ArrayList<String> labels;
    /**
     * Index of the rightmost entry in view; the selected entry is lastIndex minus indexOffset.
     */
    public int lastIndex = 0;
    public GestureDetectorCompat gestureDetector;
    public int baseInset;
    public float textBaseline;

    public int dateTextSize;
    public float maxScrollX;
    public float minScrollX;
    public OverScroller scroller;
    public int edgePadding;
    public int visibleCount = 0;
    public int viewWidth = 480;
    public TextPaint textPaint;
    public Paint linePaint;
    public Paint barPaint;
    public String unit;
    /**
     * Ratio of the viewport's travel to the indicator's travel, used by updateVisibleRange to move
     * the selection more slowly than the content.
     */
    public float scaleFactor;
    public int textPadding = 10;
    public int indexOffset = 0;
    public GregorianCalendar calendar;
    public final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent event) {
                    // Stops a running fling so a touch holds the chart still; returning true lets
                    // the detector go on to report scroll and fling events.
                    scroller.forceFinished(true);
                    ViewCompat.postInvalidateOnAnimation(AirChartView.this);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
                    // With no data there is nothing to move, and returning false lets onTouchEvent
                    // fall back to the default View handling.
                    if (dataList == null && dataMap == null) {
                        return false;
                    }
                    // The new right edge is clamped to minScrollX..maxScrollX, so the viewport
                    // never goes more than edgePadding past either end of the content.
                    float newRight = viewportRect.right + distanceX;
                    if (newRight > maxScrollX) {
                        newRight = maxScrollX;
                    } else if (newRight < minScrollX) {
                        newRight = minScrollX;
                    }
                    viewportRect.right = newRight;
                    viewportRect.left = newRight - viewWidth;
                    updateVisibleRange();

                    ViewCompat.postInvalidateOnAnimation(AirChartView.this);
                    // Uses the indexOffset just recomputed by updateVisibleRange, so the listener
                    // gets the entry now under the indicator.
                    notifySelectedItem(lastIndex - indexOffset);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                    if (dataList == null && dataMap == null) {
                        return false;
                    }
                    // The fling runs on viewportRect.left with limits widened by edgePadding;
                    // computeScroll adds viewWidth back and clamps to the same limits as onScroll.
                    // Velocity is negated so a swipe moves the content along with the finger.
                    scroller.fling((int) viewportRect.left, 0, (int) -velocityX, 0, -edgePadding,
                            Math.max(viewWidth, Math.round(contentRect.right - viewWidth)) + edgePadding, 0, 0);

                    ViewCompat.postInvalidateOnAnimation(AirChartView.this);
                    return true;
                }
            };

    public AirChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by their index within the AirChartView styleable, and the array is
        // recycled once the three values are read.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.AirChartView, 0, 0);
        themeColor = a.getColor(0, Color.WHITE);
        showTopLine = a.getBoolean(2, false);
        indicatorOffset = a.getDimension(1, 0);
        a.recycle();

        minBarWidth = dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 12);
        defaultBarWidth = dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 5);
        barWidth = defaultBarWidth;
        lineWidth = dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 1);
        gridWidth = lineWidth;
        itemStep = barWidth + gridWidth;
        labelHeight = dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 20);
        // A 20 dp label height at density 2 gives 40 px, so plotTop is 60; gridBottom equal to
        // labelHeight makes separator ticks 40 px tall.
        plotTop = Math.round(labelHeight * 1.5f);
        gridBottom = labelHeight;
        labelTextSize = dimensionToPixels(TypedValue.COMPLEX_UNIT_SP, 12);
        dateTextSize = dimensionToPixels(TypedValue.COMPLEX_UNIT_SP, 10);
        // baseInset keeps the starting padding so that updateEdgeInset always widens from the same
        // base and repeated setChartData calls do not pile up.
        edgePadding = baseInset = dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 50);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(themeColor);
        textPaint.setTextSize(labelTextSize);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(themeColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        calendar = new GregorianCalendar();
        // Full font height (bottom minus top) at label size, used as the baseline y for the
        // separator labels along the top.
        textBaseline = measureTextHeight(textPaint);
        noDataText = context.getString(R.string.Common_NoData);
    }

    public final int dimensionToPixels(int unit, float value) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel, for example
        // 12.6 to 13.
        return (int) (TypedValue.applyDimension(unit, value, this.getResources().getDisplayMetrics()) + 0.5f);
    }

    public final float measureTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * Always shows the data in WEEK mode.
     */
    public void setData(ArrayList<ChartEntry> data, ArrayList<String> labels, String unit) {
        setChartData(WEEK, data, labels, unit);
    }

    public final void setChartData(int type, ArrayList<ChartEntry> data, ArrayList<String> labels, String unit) {
        // When this check holds, no state changes, so the chart already shown stays as it is.
        if (ItemLayoutInflater.isEmpty(data)) {
            return;
        }
        dataList = data;
        this.labels = labels;
        chartType = type;
        this.unit = unit;
        int size = data.size();
        // Starts with the newest entry selected and the bar width back at its default.
        lastIndex = size - 1;
        barWidth = defaultBarWidth;
        itemStep = barWidth + lineWidth;
        // Slots that fit across the width plus one for a partly visible slot; with viewWidth 480
        // and itemStep 12, the integer division 479 / 12 gives 39, so 40.
        visibleCount = Math.round((viewWidth - 1) / itemStep) + 1;
        // Content is at least the view's width, so short data still fills it; 100 entries at 12 px
        // give 1200.
        contentRect.right = Math.max(size * itemStep, viewWidth);
        // Order matters: updateEdgeInset sets edgePadding from the unit text at date size, then
        // updateLayout may widen it and derives the scroll limits and the viewport from it.
        updateEdgeInset(unit);
        updateLayout();
        barPaint.setStrokeWidth(barWidth);

        ViewCompat.postInvalidateOnAnimation(this);
        notifySelectedItem(lastIndex);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the fling runs; each frame turns the scroller's
        // left position into a clamped right edge, re-derives the indices and posts the next
        // frame.
        if (scroller.computeScrollOffset()) {

            float currentRight = scroller.getCurrX() + viewWidth;
            if (currentRight > maxScrollX) {
                currentRight = maxScrollX;
            } else if (currentRight < minScrollX) {
                currentRight = minScrollX;
            }
            viewportRect.left = currentRight - viewWidth;
            viewportRect.right = currentRight;
            updateVisibleRange();

            ViewCompat.postInvalidateOnAnimation(this);
            notifySelectedItem(lastIndex - indexOffset);
        }
    }

    public final void computeDrawOffset(int endIndex) {
        // Content x of the right edge of slot endIndex, shifted into view coordinates: with
        // lastIndex 99, itemStep 12, viewport right 1250 and width 480, this gives 1200 - 1250 +
        // 480 = 430.
        drawOffset = (endIndex + 1) * itemStep - viewportRect.right + viewWidth;
    }

    public final void updateVisibleRange() {
        // YEAR counts map groups and the other modes count list entries, and lastIndex is clamped
        // into that range.
        int size = (YEAR == chartType ? dataMap.size() : dataList.size());
        // A right edge of 1250 with itemStep 12 gives floor(104.2) = 104, clamped to 99 for 100
        // entries.
        lastIndex = (int) Math.floor(viewportRect.right / itemStep);
        if (lastIndex >= size) {
            lastIndex = size - 1;
        } else if (lastIndex < 0) {
            lastIndex = 0;
        }
        computeDrawOffset(lastIndex);

        // Moves the selection across the view as the content scrolls. With content 1200,
        // edgePadding 60 and width 480, maxScrollX is 1260, minScrollX 420 and scaleFactor 840 /
        // 360 ≈ 2.33. At right 1260, min is 420 and drawOffset is 420, so indexOffset is 0. At
        // right 420, min is 60, lastIndex is 35 and drawOffset 492, so indexOffset is 36, clamped
        // to 35 to select entry 0.
        float min = minScrollX - (maxScrollX - viewportRect.right) / scaleFactor;
        indexOffset = (int) ((drawOffset - min) / itemStep);
        // The clamp keeps the selected index, lastIndex minus indexOffset, between 0 and
        // lastIndex.
        if (indexOffset > lastIndex) {
            indexOffset = lastIndex;
        } else if (indexOffset < 0) {
            indexOffset = 0;
        }
    }

    /**
     * Passes indicatorX as last set by drawIndicator or updateLayout, so after a scroll it holds
     * the indicator position from the latest draw.
     */
    public final void notifySelectedItem(int index) {
        if (scrollListener == null) {
            return;
        }
        // YEAR mode reports the map key of the selected group as its text.
        if (YEAR == chartType) {
            String text = dataMap.keyAt(index);
            scrollListener.onItemSelected(text, indicatorX);
        } else if (dataList != null && dataList.size() > lastIndex) {
            ChartEntry entry = dataList.get(index);
            if (entry == null) {
                return;
            }
            String text;
            // DAY shows the full time with %tT, WEEK and RECENT show the hour as HH:00, and other
            // modes show the abbreviated month and day without the year.
            if (DAY == chartType) {
                text = buildTooltipText(String.format("%tT", entry.date), entry.value, entry.level);
            } else if (WEEK == chartType || RECENT == chartType) {
                text = buildTooltipText(String.format("%tH:00", entry.date), entry.value, entry.level);
            } else {
                text = buildTooltipText(DateUtils.formatDateTime(getContext(), entry.date.getTime(),
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR), entry.value, entry.level);
            }
            scrollListener.onItemSelected(text, indicatorX);
        }
    }

    /**
     * Null data shows noDataText and empty data shows only the prefix; otherwise prefix "14:00",
     * unit "ppm" and data "12" give "14:00 ppm = 12".
     */
    public final String buildTooltipText(String prefix, String data, int color) {
        if (data == null) {
            return String.format("%s %s = %s", prefix, unit, noDataText);
        } else if (data.isEmpty()) {
            return prefix;
        } else {
            return String.format("%s %s = %s", prefix, unit, data);
        }
    }

    public final void updateEdgeInset(String valueText) {
        textPaint.setTextSize(dateTextSize);
        // Half the width of the value text at date size is added to baseInset; textPaint's size
        // changes here, which is why each draw method sets it again.
        int datePaddingH = (int) (measureTextWidth(textPaint, valueText) / 2.0f);
        edgePadding = baseInset + datePaddingH;
    }

    public final float measureTextWidth(Paint paint, String text) {
        // Null or empty text measures as 0 without calling measureText.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return paint.measureText(text);
    }

    public final void updateLayout() {
        // Resets the selection to lastIndex itself; edgePadding is raised to at least half the
        // unit's width at label size.
        indexOffset = 0;
        if (unit != null) {
            textPaint.setTextSize(labelTextSize);
            int unitPaddingH = Math.round(measureTextWidth(textPaint, unit) / 2);
            edgePadding = Math.max(edgePadding, unitPaddingH);
        }

        // Scroll positions are viewport right edges and may go edgePadding past each end of the
        // content; the viewport starts at maxScrollX, showing the newest bars.
        maxScrollX = contentRect.right + edgePadding;
        minScrollX = viewWidth - edgePadding;
        viewportRect.right = maxScrollX;
        viewportRect.left = maxScrollX - viewWidth;
        // Content travel over indicator travel: 1200 + 120 - 480 = 840 over 480 - 120 = 360 gives
        // about 2.33.
        scaleFactor = (contentRect.width() + edgePadding * 2 - viewWidth) / (viewWidth - 2 * edgePadding);
        // Initial indicator x before any draw: with minScrollX 420 and itemStep 12, it is 414 plus
        // indicatorOffset.
        indicatorX = minScrollX - itemStep / 2f + indicatorOffset;
        computeDrawOffset(lastIndex);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Before any data is set, the content is just the view width, so maxScrollX is that width
        // plus edgePadding.
        visibleCount = Math.round((w - 1) / itemStep) + 1;
        minScrollX = w - edgePadding;
        if (contentRect.right == 0) {
            contentRect.right = w;
            maxScrollX = w + edgePadding;
        }
        viewportRect.bottom = contentRect.bottom = h;
        if (viewportRect.right == 0) {
            viewportRect.right = maxScrollX;
        }
        viewportRect.left = viewportRect.right - w;
        // Uses viewHeight from onMeasure; the bars span plotHeight up from the view's bottom.
        plotHeight = viewHeight - plotTop;

        // updateLayout resets the viewport to maxScrollX, so a size change jumps back to the
        // newest entry.
        updateLayout();
        notifySelectedItem(lastIndex);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWithSize = MeasureSpec.getSize(widthMeasureSpec);
        // A width that is not EXACTLY falls back to the earlier measured width, or 480 px when
        // that is 0; the height is taken from the spec in any mode.
        if (specWidthMode != MeasureSpec.EXACTLY) {
            specWithSize = getMeasuredWidth();
        }
        if (specWithSize == 0) {
            specWithSize = 480;
        }
        viewWidth = specWithSize;
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (showTopLine) {
            // A 1 px filled strip in textPaint's theme color across the top.
            canvas.drawRect(0, 0, viewWidth, 1, textPaint);
        }
        // Each mode returns early when its data source is null; YEAR draws no axis labels.
        if (YEAR == chartType) {
            if (dataMap == null) {
                return;
            }
            drawYearChart(canvas);
        } else if (MONTH == chartType) {
            if (dataList == null) {
                return;
            }
            drawMonthChart(canvas);
            drawAxisLabels(canvas);
        } else if (WEEK == chartType) {
            if (dataList == null) {
                return;
            }
            drawDateChart(canvas);
            drawAxisLabels(canvas);
        } else if (DAY == chartType) {
            if (dataList == null) {
                return;
            }
            drawHourChart(canvas);
            drawAxisLabels(canvas);
        } else if (RECENT == chartType) {
            if (dataList == null) {
                return;
            }
            drawDayChart(canvas);
            drawAxisLabels(canvas);
        }
    }

    public final void drawYearChart(Canvas canvas) {
        // Walks groups from lastIndex leftward over at most visibleCount + 1 slots. Each group
        // stacks its entries as equal segments from plotTop down, and an entry color of 0 keeps
        // the previous paint color.
        int startIndex = lastIndex - visibleCount;
        if (startIndex < 0) {
            startIndex = 0;
        }

        barRect.left = drawOffset - itemStep;
        barRect.top = plotTop;
        textPaint.setTextSize(labelTextSize);
        // yearSum holds the year of the group to the right, or -1 before the first; when the year
        // changes, a tick and that right-hand year are drawn at the left edge of its slot.
        int yearSum = -1;
        ArrayList<ArrayList<ChartEntry>> itemList = new ArrayList<>(dataMap.values());
        for (int i = lastIndex; i >= startIndex; i--) {
            ArrayList<ChartEntry> monthList = itemList.get(i);
            barRect.right = barRect.left + barWidth;
            if (ItemLayoutInflater.isEmpty(monthList)) {
                barRect.left -= itemStep;
                continue;
            }
            float itemHeight = (float) plotHeight / monthList.size();
            for (ChartEntry entry : monthList) {
                if (entry != null && entry.color != 0) {
                    barPaint.setColor(entry.color);
                }
                barRect.bottom = barRect.top + itemHeight;
                canvas.drawRect(barRect, barPaint);
                barRect.top = barRect.bottom;
            }
            barRect.top = plotTop;
            if (i == lastIndex - indexOffset) {
                drawIndicator(canvas, barRect);
            }

            // The first entry's date sets the group's year.
            calendar.setTime(monthList.get(0).date);
            int currentYear = calendar.get(Calendar.YEAR);
            if (-1 != yearSum && yearSum != currentYear) {
                float padding = barRect.left + itemStep;
                canvas.drawRect(padding, 0, padding + gridWidth, gridBottom, textPaint);
                canvas.drawText(String.format("%s", yearSum), padding + textPadding, textBaseline, textPaint);
            }
            yearSum = currentYear;
            barRect.left -= itemStep;
        }
    }

    public final void drawBar(Canvas canvas, ChartEntry entry) {
        barPaint.setColor(entry.color);
        barRect.right = barRect.left + barWidth;
        // Bar height is plotHeight times ratio, measured up from the bottom; with plotHeight 300
        // and ratio 0.5 the top lies 150 px above the bottom.
        barRect.bottom = viewHeight;
        barRect.top = viewHeight - plotHeight * entry.ratio;
        canvas.drawRect(barRect, barPaint);
    }

    public final void drawIndicator(Canvas canvas, RectF barArea) {
        // A bar shorter than one line width gets its top moved to the bottom before the stroked
        // outline is drawn.
        if (viewHeight - barArea.top < lineWidth) {
            barArea.top = viewHeight;
        }
        canvas.drawRect(barArea.left, barArea.top - 1, barArea.right, viewHeight, linePaint);
        indicatorX = barArea.left + indicatorOffset;
    }

    /**
     * The first label goes at the bottom and the last at plotTop, with any labels between spaced
     * evenly upward, all at the current scroll x; fewer than two labels draw nothing.
     */
    public final void drawAxisLabels(Canvas canvas) {
        if (labels == null) {
            return;
        }
        int dataSize = labels.size();
        if (dataSize - 1 < 1) {
            return;
        }
        String beginLabel = labels.get(0);
        textPaint.setTextSize(dateTextSize);
        // The first label's bounds set the vertical offset used for every label.
        textPaint.getTextBounds(beginLabel, 0, beginLabel.length(), textBounds);

        canvas.drawText(beginLabel, getScrollX(), viewHeight - textBounds.bottom, textPaint);
        canvas.drawText(labels.get(dataSize - 1), getScrollX(), plotTop + textBounds.height() / 2, textPaint);

        if (dataSize - 1 < 2) {
            return;
        }

        // Integer division: 5 labels over plotHeight 300 give steps of 75, placing the middle
        // labels 75, 150 and 225 px above the bottom.
        float itemHeight = plotHeight / (dataSize - 1);
        float currentY = viewHeight - itemHeight;
        int i = 1;
        while (i < dataSize - 1) {
            canvas.drawText(labels.get(i), getScrollX(), currentY - textBounds.exactCenterY(), textPaint);
            currentY -= itemHeight;
            i++;
        }
    }

    public final void drawMonthChart(Canvas canvas) {
        int startIndex = lastIndex - visibleCount;
        if (startIndex < 0) {
            startIndex = 0;
        }

        // lastTime holds the date of the entry to the right, so a month change labels the boundary
        // with that right-hand month and its year.
        long lastTime = 0;
        barRect.left = drawOffset - itemStep;
        textPaint.setTextSize(labelTextSize);
        int monthSum = -1;
        for (int i = lastIndex; i >= startIndex; i--) {
            ChartEntry entry = dataList.get(i);
            drawBar(canvas, entry);
            if (i == lastIndex - indexOffset) {
                drawIndicator(canvas, barRect);
            }
            calendar.setTime(entry.date);
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            if (-1 != monthSum && monthSum != currentMonth) {
                // Left edge of the slot to the right of the current bar, which is the boundary
                // between the two months.
                float padding = barRect.left + itemStep;
                canvas.drawRect(padding, 0, padding + gridWidth, gridBottom, textPaint);
                canvas.drawText(DateUtils.formatDateTime(getContext(), lastTime,
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR),
                        padding + textPadding, textBaseline, textPaint);
            }
            monthSum = currentMonth;
            lastTime = calendar.getTimeInMillis();
            barRect.left -= itemStep;
        }
    }

    public final void drawDateChart(Canvas canvas) {
        int startIndex = lastIndex - visibleCount;
        if (startIndex < 0) {
            startIndex = 0;
        }

        long lastTime = 0;
        barRect.left = drawOffset - itemStep;
        textPaint.setTextSize(labelTextSize);
        int daySum = -1;
        for (int i = lastIndex; i >= startIndex; i--) {
            ChartEntry entry = dataList.get(i);
            // Null entries are skipped but still take up a slot, so later bars stay aligned with
            // their indices.
            if (entry == null) {
                barRect.left -= itemStep;
                continue;
            }
            drawBar(canvas, entry);
            if (i == lastIndex - indexOffset) {
                drawIndicator(canvas, barRect);
            }
            calendar.setTime(entry.date);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (-1 != daySum && daySum != currentDay) {
                float padding = barRect.left + itemStep;
                canvas.drawRect(padding, 0, padding + gridWidth, gridBottom, textPaint);
                canvas.drawText(DateUtils.formatDateTime(getContext(), lastTime,
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR), padding + textPadding, textBaseline, textPaint);
            }
            daySum = currentDay;
            lastTime = calendar.getTimeInMillis();
            barRect.left -= itemStep;
        }
    }

    public final void drawHourChart(Canvas canvas) {
        int startIndex = lastIndex - visibleCount;
        if (startIndex < 0) {
            startIndex = 0;
        }

        barRect.left = drawOffset - itemStep;
        textPaint.setTextSize(labelTextSize);
        int minSum = -1;
        for (int i = lastIndex; i >= startIndex; i--) {
            ChartEntry entry = dataList.get(i);
            drawBar(canvas, entry);
            if (i == lastIndex - indexOffset) {
                drawIndicator(canvas, barRect);
            }
            calendar.setTime(entry.date);
            int currentMin = calendar.get(Calendar.MINUTE);
            // Ticks only bars at minute 0 or 30 whose minute differs from the bar to the right, at
            // the bar's own left edge; an entry at 14:30 gets "14:30".
            if (currentMin != minSum && (currentMin == 0 || currentMin == 30)) {
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                float padding = barRect.left;
                canvas.drawRect(padding, 0, padding + gridWidth, gridBottom, textPaint);
                canvas.drawText(String.format("%02d:%02d", currentHour, currentMin),
                        padding + textPadding, textBaseline, textPaint);
            }
            minSum = currentMin;
            barRect.left -= itemStep;
        }
    }

    public final void drawDayChart(Canvas canvas) {
        int startIndex = lastIndex - visibleCount;
        if (startIndex < 0) {
            startIndex = 0;
        }

        long lastTime = 0;
        barRect.left = drawOffset - itemStep;
        textPaint.setTextSize(labelTextSize);
        int daySum = -1;
        for (int i = lastIndex; i >= startIndex; i--) {
            ChartEntry entry = dataList.get(i);
            drawBar(canvas, entry);
            if (i == lastIndex - indexOffset) {
                drawIndicator(canvas, barRect);
            }
            calendar.setTime(entry.date);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            String labelDate = null;
            float labelX = 0;
            // Day changes are labelled at the boundary with the date of the right-hand entry, as
            // in drawDateChart.
            if (-1 == daySum || daySum == currentDay) {
                // the oldest entry gets a label too when it starts before 20:00
                if (startIndex == 0 && i == 0 && calendar.get(Calendar.HOUR_OF_DAY) < 20) {
                    labelDate = DateUtils.formatDateTime(getContext(), lastTime,
                            DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);
                    labelX = barRect.left + itemStep;
                }
            } else {
                labelDate = DateUtils.formatDateTime(getContext(), lastTime,
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);
                labelX = barRect.left + itemStep;
            }
            if (labelDate != null) {
                canvas.drawRect(labelX, 0, labelX + gridWidth, gridBottom, textPaint);
                canvas.drawText(labelDate, labelX + textPadding, textBaseline, textPaint);
            }
            daySum = currentDay;
            lastTime = calendar.getTimeInMillis();
            barRect.left -= itemStep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first, and default View handling runs only when it
        // does not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Receives the tooltip text of the selected entry and the indicator's x each time the
     * selection is reported.
     */
    public interface ScrollListener {

        void onItemSelected(String text, float indicatorX);

    }
}
