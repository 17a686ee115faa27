/*
 * Draws three rows of labels from a PickerAdapter, with the middle row at position, and moves
 * position as a finger drags. Only touch changes reach the OnItemSelectedListener; setAdapter and
 * setSelectedItemPosition change the selection without calling it. Every row lookup goes through
 * indexAt, which wraps or stops at the ends according to cyclic.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel picker: the selected label sits in the middle with its neighbours above and
 * below; a drag of one row height moves the selection by one item.
 */
public class PickerView extends View {
    public interface PickerAdapter {
        String getLabel(int position);

        Object getItem(int position);

        int getCount();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(PickerView picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PickerAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private int position;
    private float downY;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public PickerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PickerAdapter adapter) {
        this.adapter = adapter;
        position = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectedItemPosition(int position) {
        this.position = position;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public Object getCurrentItem() {
        return adapter == null ? null : adapter.getItem(position);
    }

    /** The item index `offset` rows away from the selection, or -1 past either end (not cyclic). */
    int indexAt(int offset) {
        int count = adapter == null ? 0 : adapter.getCount();
        int index = position + offset;
        if (count == 0) return -1;
        // Wraps both ways: with 5 items, index -1 gives ((-1 % 5) + 5) % 5 = 4, and index 5 gives
        // 0.
        if (cyclic) return ((index % count) + count) % count;
        return index < 0 || index >= count ? -1 : index;
    }

    private float rowHeight() {
        // Zero before layout, so onTouchEvent checks it before dividing by it.
        return getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int offset = -1; offset <= 1; offset++) {
            int index = indexAt(offset);
            if (index < 0) continue;
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            // Centres each label in its row. For a height of 300, the row centres are at 50, 150
            // and 250; subtracting half of descent plus ascent (ascent being negative) moves the
            // baseline so the glyphs sit on that centre.
            float y = rowHeight() * (offset + 1.5f) - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getLabel(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && rowHeight() > 0) {
            // An upward drag is positive and picks a later item. The cast truncates, so with rows
            // of 100 a drag of 150 pixels is 1 step and a drag of 99 pixels is none.
            int steps = (int) ((downY - event.getY()) / rowHeight());
            int index = steps == 0 ? -1 : indexAt(steps);
            // Past an end of a non-cyclic list the index is -1, so nothing changes and downY is
            // kept until the finger comes back within range.
            if (index >= 0) {
                // Measuring later moves from here makes each further row height one more step.
                downY = event.getY();
                position = index;
                invalidate();
                if (listener != null) listener.onItemSelected(this, adapter.getItem(index), index);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the MOVE
        // events that follow.
        return true;
    }
}
