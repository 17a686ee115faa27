/*
 * Draws a horizontal track for the 24 hours up to the moment the view was created, with one filled
 * circle per history entry placed by the entry's time of day. setHistoryList and onSizeChanged
 * both rebuild the positions list, which onDraw and onTouchEvent index in step with historyList. A
 * tap that lands on a circle and moves less than the touch slop selects that entry, dims every
 * other circle and reports the entry to the click listener; setSelection highlights without
 * reporting.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AIHistoryElement;

import java.util.ArrayList;
import java.util.Date;

import unnamed.Logger2;
import unnamed.OscillationListener;
import unnamed.Utils;

public class AIHistoryBar extends View {
    public Paint paint;
    public RectF bounds;
    public int width;
    public int height;
    public int trackColor;
    public float radius;
    /**
     * -1 means no selection, and every circle is then drawn at full color.
     */
    public int highlightIndex;
    public float cornersRadius;
    /**
     * Minutes per hour; 24 * unitMinutes gives the 1440-minute width of the timeline.
     */
    public final int unitMinutes = 60; //分钟间隔
    public int pressedIndex;
    public OscillationListener itemClickListener;

    /**
     * Pixels per minute, set in onSizeChanged; for example, a width of 720 gives 0.5.
     */
    public float scale;
    /**
     * nowMinutes and offset are fixed in initDrawing, so the window does not move while the view
     * exists.
     */
    public float offset;
    public float nowMinutes;
    public float touchSlop;
    public float downX;
    public float downY;

    public ArrayList<Float> positions;
    public ArrayList<AIHistoryElement> historyList;

    public AIHistoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        highlightIndex = -1;

        readAttributes(context, attrs);
        initDrawing();
    }

    public AIHistoryBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bounds = new RectF();
        highlightIndex = -1;

        readAttributes(context, attrs);
        initDrawing();
    }

    public void setOnItemClickListener(OscillationListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * 设置轨迹的线条颜色
     */
    public void setTrackColor(int color) {
        trackColor = color;
        invalidate();
    }

    public void setRadius(int radius) {
        // Sets the track's corner rounding and the size used for non-exact measuring, not the
        // circle radius. It neither redraws nor remeasures.
        cornersRadius = radius;
    }

    /**
     * 选中条目
     */
    public void setSelection(int index) {
        // A rejected index leaves the current selection untouched. The click listener is not
        // notified.
        if (Utils.isListIndexOutOfRange(historyList, index)) {
            return;
        }

        highlightIndex = index;
        invalidate();
    }

    /**
     * 设置历史数据
     */
    public void setHistoryList(ArrayList<AIHistoryElement> list) {
        // The list is kept by reference; changing its contents without calling this again would
        // leave positions out of step with it.
        historyList = list;
        computePositions();
        invalidate();
    }

    /**
     * Maps each entry to an x coordinate. Entries from today are shifted by offset so that "now"
     * lands at 1440 minutes; any other entry uses minutes minus nowMinutes. For example, now =
     * 10:00 (600) gives offset 840, so today 09:00 maps to 1380 minutes and yesterday 22:00 to
     * 720, which is 690 and 360 px at scale 0.5.
     */
    public final void computePositions() {
        if (positions == null) {
            positions = new ArrayList<>();
        } else {
            positions.clear();
        }

        if (historyList != null) {
            float positiveRadius = width - radius;

            for (AIHistoryElement data : historyList) {
                int minutes = data.timestamp.getHours() * 60 + data.timestamp.getMinutes();
                float xPosition = (DateUtils.isToday(data.timestamp.getTime()) ?
                        minutes + offset : minutes - nowMinutes) * scale;
                // Clamping to [radius, width - radius] keeps each circle inside the view; entries
                // earlier than the window all collapse onto the left edge.
                if (xPosition < radius) {
                    xPosition = radius;
                }
                if (xPosition > positiveRadius) {
                    xPosition = positiveRadius;
                }
                positions.add(xPosition);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public final int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) { // fill_parent或者特定数值
            result = specSize;
        } else {
            // Without an exact size, both dimensions fall back to twice the corner radius.
            result = (int) (cornersRadius * 2);
        }
        return result;
    }

    public final int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (cornersRadius * 2);
        }
        return result;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        bounds.set(0, 0, w, h);
        // Spreads 1440 minutes across the width, so scale is zero until the first layout, and
        // positions are recomputed below once it is known.
        scale = width / (24f * unitMinutes);
//        radius ==0  默认 radius = 高度
        if (radius == 0 || radius > height) {
            // A circle radius left at 0, or larger than the height, becomes the full height.
            radius = height;
        }

        computePositions();
    }

    public final void initDrawing() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // getTouchSlop returns a value in dp, so it is multiplied by the density to compare
        // against pixel coordinates.
        touchSlop = metrics.density * ViewConfiguration.getTouchSlop();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Date nowDate = new Date();
        float minutes = nowDate.getHours() * 60 + nowDate.getMinutes();
        nowMinutes = minutes;
        // Minutes from now until midnight; adding it to a time from today places that time
        // relative to the right edge.
        offset = 24 * unitMinutes - minutes;
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.AutoPlusBar, 0, 0);
        trackColor = attr.getColor(R.styleable.AutoPlusBar_trackColor, 0xFFCCCCCC);
        cornersRadius = attr.getDimension(R.styleable.AutoPlusBar_cornersRadius, 0f);
        // A radius of 0 here is resolved to the view height in onSizeChanged.
        radius = attr.getDimension(R.styleable.AutoPlusBar_radius, 0);
        attr.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(trackColor);
        if (cornersRadius > 0) {
            canvas.drawRoundRect(0, 0, width, height, cornersRadius, cornersRadius, paint);
        } else {
            canvas.drawRect(0, 0, width, height, paint);
        }

        if (historyList != null) {
            float yPosition = height / 2f;
            int size = historyList.size();

            for (int i = 0; i < size; i++) {
                AIHistoryElement data = historyList.get(i);
                // Relies on positions having one entry per history item, which setHistoryList
                // guarantees.
                Float xPosition = positions.get(i);
                int color = data.colorValue;

                Logger2.logInfo("AIHistory", String.format("%s, %s", highlightIndex, i));

                if (highlightIndex < 0 || highlightIndex == i) {
                    color = data.colorValue;
                } else {
                    // Replaces the alpha with 0x4C (76 of 255) while keeping RGB; for example,
                    // 0xFF33B844 becomes 0x4C33B844.
                    int alphaValue = 0x4c000000;
                    color = alphaValue | (color & 0xFFFFFF);
                }
                paint.setColor(color);
                canvas.drawCircle(xPosition, yPosition, radius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches get the default View handling and nothing can be selected by
        // tapping.
        if (itemClickListener == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = -1;
                if (historyList != null) {
                    downX = event.getX();
                    downY = event.getY();

                    int size = historyList.size() - 1;
                    // Hit testing uses only x. Scanning from the last index down and overwriting
                    // on each hit lets the lowest index win where circles overlap.
                    for (int i = size; i > -1; i--) {
                        float position = positions.get(i);
                        float startX = position - radius;
                        float endX = position + radius;
                        if (downX > startX && downX < endX) {
                            pressedIndex = i;
                        }
                    }
                    // Consuming DOWN is what makes the view receive the matching UP. With no list,
                    // the event falls through to default handling.
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                float x = Math.abs(event.getX() - downX);
                float y = Math.abs(event.getY() - downY);
                // Movement beyond the slop on either axis turns the gesture into a non-tap.
                if (x > touchSlop || y > touchSlop) {
                    pressedIndex = -1;
                }
                // Tapping the already highlighted circle neither re-notifies nor redraws.
                if (pressedIndex != -1 && pressedIndex != highlightIndex) {
                    highlightIndex = pressedIndex;
                    itemClickListener.onItemClick(this, pressedIndex, historyList.get(pressedIndex));
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
