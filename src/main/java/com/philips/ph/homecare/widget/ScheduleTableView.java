/*
 * Draws a seven-row weekly schedule: each row has a day title, a rounded track split into quarters
 * of the day, a circular badge with an icon for each item at its hour and minute, time labels
 * every six hours and a divider. onMeasure fixes measuredWidth, hourWidth and minuteWidth, which
 * onDraw and tap lookup both use to turn a time into an x position. Taps pass through a gesture
 * detector to findItemAtPoint, which repeats onDraw's vertical layout to find a row and then an
 * item for the listener. Paints, textBounds, trackRect and the badge drawable are shared scratch
 * objects.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.philips.ph.homecare.R;

import java.util.ArrayList;

import unnamed.ScheduleItem;

public class ScheduleTableView extends View {

    /**
     * Only used for measuring: all five time labels are placed with the bounds of this string.
     */
    public final String defaultTime = "00:00";

    public int activeColor;

    // Orange
    public int highlightColor;
    /**
     * dim color
     */
    public int dimColor;
    /**
     * disabled color
     */
    public int disabledColor;

    public int defaultIconColor;

    /**
     * icon bg color
     */
    public int dotColor;
    public int paddingStart;
    public int paddingEnd;
    public int paddingTop;
    public int paddingBottom;
    public int measuredHeight;
    public int measuredWidth;
    /**
     * Scratch rect whose top stays 0; drawTimelineGrid sets its left, right and bottom, and
     * drawScheduleItem overwrites only left and right, so items rely on the grid being drawn first
     * in each row to give the clip its height.
     */
    public RectF trackRect;

    public int sectionTextColor;
    public float sectionTextSize;
    public float sectionTextHeight;

    public int coordinateTextColor;
    public float coordinateTextSize;
    public float coordinateTextHeight;

    public String[] weekDays;

    public float radius;
    public float spacing;
    /**
     * Pixels per hour and per minute across the padded width, set by onMeasure.
     */
    public float hourWidth;
    public float minuteWidth;
    public float rowSpacing;
    public int rowTrackColor;
    public float rowTrackHeight;
    public float rowHeight;
    public int timelineColor;
    public int dividerColor;
    public int iconSize;
    public int iconBoxSize;

    public int strokeWidth;
    /**
     * A single badge drawable that is recolored before each item is drawn.
     */
    public GradientDrawable dotBackground;

    public Resources resources;

    public TextPaint textPaint;
    public Paint paint;

    public Rect textBounds;

    /**
     * One list of items per day, indexed 0 to 6 in the same order as weekDays.
     */
    public ArrayList<ArrayList<ScheduleItem>> schedules;

    public ScheduleTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sectionTextColor = Color.BLACK;
        sectionTextSize = 0.0F;
        coordinateTextColor = Color.GRAY;
        coordinateTextSize = 0.0F;
        radius = 0.0F;
        spacing = 0.0F;
        rowTrackHeight = 0.0F;
        rowHeight = 0.0F;
        rowSpacing = 0.0F;
        iconSize = 0;
        iconBoxSize = 0;
        strokeWidth = 0;

        // The defaults set above act as fallbacks for absent attributes, and field initializers
        // such as gestureListener have already run, so initPaints can build the detector from it.
        initAttributes(attrs, defStyleAttr);
    }

    public ScheduleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sectionTextColor = Color.BLACK;
        sectionTextSize = 0.0F;
        coordinateTextColor = Color.GRAY;
        coordinateTextSize = 0.0F;
        radius = 0.0F;
        spacing = 0.0F;
        rowTrackHeight = 0.0F;
        rowHeight = 0.0F;
        rowSpacing = 0.0F;
        iconSize = 0;
        iconBoxSize = 0;
        strokeWidth = 0;

        initAttributes(attrs, 0);
    }

    /**
     * Clips to the given rect, shifts right by dx and vertically centers a box of the given size
     * on the track; with rowTrackHeight 24 and a 32 px badge the shift is -4, and the clip trims
     * the parts outside the track. save and restore keep the transform from leaking.
     */
    public final void drawClippedDrawable(Canvas canvas, Drawable drawable, RectF clip, float dx, float size) {
        canvas.save();
        canvas.clipRect(clip);
        canvas.translate(dx, (rowTrackHeight - size) / 2.0F);
        drawable.draw(canvas);
        canvas.restore();
    }

    public final void drawTimelineGrid(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(rowTrackColor);
        RectF rectf = trackRect;

        rectf.left = paddingStart;
        rectf.right = measuredWidth - paddingEnd;
        rectf.bottom = rowTrackHeight;
        // The track is a bar 2*radius tall, centered in rowTrackHeight, with a corner radius of
        // radius, giving rounded ends.
        canvas.drawRoundRect(rectf.left, rowTrackHeight / 2.0F - radius, rectf.right, rowTrackHeight / 2.0F + radius, radius, radius, paint);

        // Three vertical lines split the track into quarters of the day
        int lineX = paddingStart;
        // Integer division: a content width of 402 gives a step of 100, so lines fall at
        // paddingStart + 100, 200 and 300 and the 2-pixel remainder is dropped.
        int step = (measuredWidth - lineX - paddingEnd) / 4;
        lineX += step;
        for (int i = 0; i < 3; i++) {
            paint.setColor(timelineColor);
            float x = lineX;
            canvas.drawLine(x, trackRect.top, x, trackRect.bottom, paint);
            lineX += step;
        }

    }

    /**
     * Picks the icon and colors in priority order: active, then enabled, then powered off, then
     * anything else. Only active and enabled items use their own iconResId; the others keep the
     * power icon. Active items in mode 3 get highlightColor behind the icon.
     */
    public final void drawScheduleItem(Canvas canvas, ScheduleItem schedule) {
        int iconRes = R.drawable.philipspower;
        int iconColor;

        if (schedule.isActive()) {
            iconRes = schedule.iconResId;
            iconColor = activeColor;

            if (3 == schedule.getMode()) {
                dotBackground.setColor(highlightColor);
            } else {
                dotBackground.setColor(dotColor);
            }
        } else if (schedule.isEnabled()) {
            iconRes = schedule.iconResId;
            iconColor = defaultIconColor;
            dotBackground.setColor(dotColor);
        } else if (schedule.isPowerOff()) {
            iconColor = disabledColor;
            dotBackground.setColor(dimColor);
        } else {
            iconColor = defaultIconColor;
            dotBackground.setColor(dotColor);
        }

        // An active or enabled item whose iconResId is 0 draws nothing.
        if (iconRes != 0) {
            int size = iconBoxSize;
            float half = size / 2.0F;
            // With 480 px of content, hourWidth is 20 and minuteWidth 1/3, so 6:30 lands at
            // paddingStart + 120 + 10 = paddingStart + 130.
            float centerX = paddingStart + schedule.hour * hourWidth + schedule.minute * minuteWidth;
            RectF rectf = trackRect;
            rectf.left = centerX - half;
            rectf.right = centerX + half;

            // The badge is drawn first and the icon second, both centered on centerX, so the icon
            // sits on top of the badge.
            drawClippedDrawable(canvas, dotBackground, rectf, rectf.left, size);
            Drawable drawable = resources.getDrawable(iconRes);
            drawable.setTint(iconColor);
            drawable.setAlpha(255);
            drawable.setBounds(0, 0, iconSize, iconSize);
            size = iconSize;
            half = size / 2F;
            rectf = trackRect;
            rectf.left = centerX - half;
            rectf.right = centerX + half;
            drawClippedDrawable(canvas, drawable, rectf, rectf.left, size);
        }
    }

    /**
     * Uses exactCenterY of the title's bounds as the baseline, which is negative for text rising
     * above its baseline, so the title sits in the band above the current origin, where onDraw
     * puts the top of the track.
     */
    public final void drawSectionTitle(Canvas canvas, String title) {
        textPaint.setColor(sectionTextColor);
        textPaint.setTextSize(sectionTextSize);
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        canvas.drawText(title, paddingStart, textBounds.exactCenterY(), textPaint);
    }

    /**
     * Draws 0:00 to 24:00 every six hours at the same x steps as the grid lines; %2s pads single
     * digits to " 0:00" and " 6:00". The first label starts at the track start, the last ends at
     * the track end, and the middle ones are centered on their line, all using the width of the
     * 00:00 template.
     */
    public final void drawCoordinates(Canvas canvas) {
        textPaint.setColor(coordinateTextColor);
        textPaint.setTextSize(coordinateTextSize);
        textPaint.getTextBounds(defaultTime, 0, 5, textBounds);
        float centerY = textBounds.exactCenterY();
        int i = 0;
        int x = paddingStart;
        int step = (measuredWidth - x - paddingEnd) / 4;

        for (; i < 5; i++) {
            String label = String.format("%2s:00", i * 6);
            if (i == 0) {
                canvas.drawText(label, x, centerY, textPaint);
            } else if (i == 4) {
                canvas.drawText(label, x - textBounds.width(), centerY, textPaint);
            } else {
                canvas.drawText(label, x - textBounds.exactCenterX(), centerY, textPaint);
            }

            x += step;
        }

    }

    /**
     * Returns the full font extent regardless of the actual text, so every row reserves the same
     * band height.
     */
    public final float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    public final int getDimensionPixels(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * Tests only x, because the row was already chosen by y; x must lie strictly inside the badge
     * box, so a tap exactly on its edge misses.
     */
    public final ScheduleItem findScheduleAt(ArrayList scheduleItems, float x) {
        if (scheduleItems == null || scheduleItems.isEmpty()) {
            return null;
        }

        // Later items are drawn on top, so they are checked first
        int i = scheduleItems.size();
        for (i--; i > -1; i--) {
            ScheduleItem schedule = (ScheduleItem) scheduleItems.get(i);
            float center = paddingStart + schedule.hour * hourWidth + schedule.minute * minuteWidth;
            float left = center - iconBoxSize / 2.0F;

            if (left < x && x < left + iconBoxSize) {
                return schedule;
            }
        }

        return null;
    }

    /**
     * Walks the seven track bands the same way onDraw moves its canvas: each band is
     * rowTrackHeight tall and the next one starts rowStep below it. With paddingTop 0,
     * sectionTextHeight 20, spacing 8, rowTrackHeight 24, coordinateTextHeight 16 and rowSpacing
     * 12, band 0 runs from 28 to 52 and band 1 from 108 to 132. A y that falls between bands
     * returns null.
     */
    public final ScheduleItem findItemAtPoint(float x, float y) {
        if (schedules == null || schedules.isEmpty()) {
            return null;
        }

        float rowStep = coordinateTextHeight + spacing + rowSpacing + sectionTextHeight;
        float top = paddingTop + sectionTextHeight + spacing;

        for (int i = 0; i < 7; i++) {
            float bottom = rowTrackHeight + top;

            if (top <= y && bottom >= y) {
                return findScheduleAt(schedules.get(i), x);
            }

            top = bottom + rowStep;
        }

        return null;
    }

    /**
     * Dimensions fall back to the constructor defaults and colors to fixed values. initPaints must
     * follow, because the text heights and rowHeight are derived from the sizes read here.
     */
    public final void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedarray = getContext().obtainStyledAttributes(attrs, R.styleable.ScheduleTableView, defStyleAttr, 0);
        sectionTextColor = typedarray.getColor(R.styleable.ScheduleTableView_sectionTextColor, sectionTextColor);
        sectionTextSize = typedarray.getDimension(R.styleable.ScheduleTableView_sectionTextSize, sectionTextSize);
        coordinateTextColor = typedarray.getColor(R.styleable.ScheduleTableView_coordinateTextColor, coordinateTextColor);
        coordinateTextSize = typedarray.getDimension(R.styleable.ScheduleTableView_coordinateTextSize, coordinateTextSize);
        radius = typedarray.getDimension(R.styleable.ScheduleTableView_radius, radius);
        spacing = typedarray.getDimension(R.styleable.ScheduleTableView_spacing, spacing);
        iconSize = typedarray.getDimensionPixelSize(R.styleable.ScheduleTableView_iconSize, iconSize);
        timelineColor = typedarray.getColor(R.styleable.ScheduleTableView_timelineColor, Color.LTGRAY);
        dividerColor = typedarray.getColor(R.styleable.ScheduleTableView_dividerColor, 0xffff00ff);
        rowTrackColor = typedarray.getColor(R.styleable.ScheduleTableView_rowTrackColor, Color.GRAY);
        rowTrackHeight = typedarray.getDimension(R.styleable.ScheduleTableView_rowTrackHeight, rowTrackHeight);
        rowSpacing = typedarray.getDimension(R.styleable.ScheduleTableView_rowSpacing, rowSpacing);
        typedarray.recycle();

        initPaints();
    }

    public final void initPaints() {
        resources = getResources();

        activeColor = 0xffcf5e26;

        defaultIconColor = resources.getColor(R.color.philips_blue);

        disabledColor = resources.getColor(R.color.am_gray_dark);

        highlightColor = 0xfffcecd6;
        dotColor = resources.getColor(R.color.philips_control_blue_on_color);
        dimColor = resources.getColor(R.color.translucence_black_5);
        trackRect = new RectF();
        textBounds = new Rect();
        strokeWidth = getDimensionPixels(R.dimen.dip_1);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);

        textPaint = new TextPaint();
        textPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(sectionTextSize);
        // Each height is taken by setting its size on the single paint in turn; textPaint is left
        // at coordinateTextSize, and each drawing step sets its own size again.
        sectionTextHeight = getTextHeight(textPaint);
        textPaint.setTextSize(coordinateTextSize);
        coordinateTextHeight = getTextHeight(textPaint);
        // Used only by onMeasure for the view's height.
        rowHeight = sectionTextHeight + rowTrackHeight + coordinateTextHeight + spacing * 2.0F;

        weekDays = resources.getStringArray(R.array.week);
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);

        // The badge is 1.6 times the icon size, so 20 px gives 32 px, and a corner radius of half
        // the side makes it a circle.
        iconBoxSize = Math.round(iconSize * 1.6F);

        dotBackground = new GradientDrawable();
        dotBackground.setShape(GradientDrawable.RECTANGLE);
        dotBackground.setSize(iconBoxSize, iconBoxSize);
        dotBackground.setCornerRadius(iconBoxSize / 2F);
        dotBackground.setBounds(0, 0, iconBoxSize, iconBoxSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Per row the canvas moves down by trackStep, then half the rowSpacing, then bottomStep,
        // which totals rowTrackHeight plus findItemAtPoint's rowStep; these must change together
        // or taps will resolve to the wrong row.
        float trackStep = sectionTextHeight + rowTrackHeight + spacing;
        float halfRowSpacing = rowSpacing / 2.0F;
        float bottomStep = coordinateTextHeight + halfRowSpacing;
        canvas.save();
        // Puts the origin at the top of the first track; the final restore undoes all the row
        // translations.
        canvas.translate(0.0F, paddingTop + sectionTextHeight + spacing);

        for (int i = 0; i < 7; i++) {
            // Reads weekDays[0] to weekDays[6], so the week array needs seven entries.
            drawSectionTitle(canvas, weekDays[i]);
            drawTimelineGrid(canvas);

            int j;
            int size;

            if (schedules != null) {
                ArrayList dayItems = (ArrayList) schedules.get(i);
                if (dayItems != null) {
                    j = 0;

                    for (size = dayItems.size(); j < size; j++) {
                        ScheduleItem schedule = (ScheduleItem) dayItems.get(j);
                        drawScheduleItem(canvas, schedule);
                    }
                }
            }

            canvas.translate(0.0F, trackStep);

            drawCoordinates(canvas);
            canvas.translate(0.0F, halfRowSpacing);
            // The divider uses a 1 px stroke; drawTimelineGrid sets strokeWidth again on the next
            // row.
            paint.setStrokeWidth(1.0F);
            paint.setColor(dividerColor);
            canvas.drawLine(0.0F, 0.0F, measuredWidth, 0.0F, paint);
            canvas.translate(0.0F, bottomStep);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The padding is cached here for the drawing and hit-test code.
        paddingStart = getPaddingStart();
        paddingEnd = getPaddingEnd();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        int mode = MeasureSpec.getMode(widthSpec);

        if (mode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthSpec);
        } else {
            // Without an EXACTLY width, this reuses the width recorded by the previous measure
            // pass, which is 0 before the first one.
            measuredWidth = getMeasuredWidth();
        }

        hourWidth = (measuredWidth - paddingStart - paddingEnd) / 24F;

        minuteWidth = hourWidth / 60F;
        // Seven rows plus six gaps: rowHeight 80 and rowSpacing 12 give 560 + 72 = 632, plus top
        // and bottom padding.
        measuredHeight = paddingTop + Math.round(7F * rowHeight + rowSpacing * 6F) + paddingBottom;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public GestureDetectorCompat gestureDetector;
    public OnItemClickListener itemClickListener;


    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector follow the rest of the gesture and report the
        // tap.
        @Override
        public boolean onDown(MotionEvent motionevent) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionevent) {
            ScheduleItem schedule = findItemAtPoint(motionevent.getX(), motionevent.getY());

            if (itemClickListener != null && schedule != null) {
                itemClickListener.onItemClick(schedule);
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean flag = gestureDetector.onTouchEvent(motionevent);
        return flag || super.onTouchEvent(motionevent);
    }


    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setSchedulesList(ArrayList<ArrayList<ScheduleItem>> arraylist) {
        // Only a redraw is needed, because the view's height does not depend on the items.
        schedules = arraylist;
        postInvalidate();
    }

    public interface OnItemClickListener {
        void onItemClick(ScheduleItem schedule);
    }

}
