/*
 * Turns the raw touch stream of a RecyclerView into item clicks and long presses without ever
 * claiming the gesture, so scrolling and child views keep working. A down records its point and
 * schedules a message on the main-thread PressHandler for the long-press timeout. Moving past the
 * slop, a cancel or an up removes that message; if it fires instead, dispatchLongPress reports the
 * child under the recorded point. An up reports a click when the finger stayed within the slop,
 * the press was short and the previous up was not too recent. Subclasses override onItemClick and
 * onItemLongPress.
 */
package io.bravotia.widget.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemEventListener implements RecyclerView.OnItemTouchListener {
    public PressHandler handler;
    public float downX;
    public float downY;
    public boolean moved;

    public long lastUpTime;

    public final int clickMessage = 1;
    public final float touchSlopSquared;
    public final long longPressTimeout;
    public final long clickTimeout = 350;

    public RecyclerView recyclerView;

    public ItemEventListener(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The slop is 8 dp in pixels and is kept squared so handleTouchMove can compare squared
        // distances without a square root; at density 2 it is 16 px, stored as 256.
        float touchSlop = 8 * density;
        touchSlopSquared = touchSlop * touchSlop;
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        handler = new PressHandler();
    }

    /**
     * Default hooks ignore the event; dispatchLongPress discards the return value of
     * onItemLongPress, while performClick returns that of onItemClick.
     */
    public boolean onItemLongPress(View childView, int position) {
        return false;
    }

    public boolean onItemClick(View childView, int position) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recycler, @NonNull MotionEvent e) {
        // Cached for dispatchLongPress, which runs later from the handler with no event of its
        // own, and for the up passed on from onTouchEvent.
        recyclerView = recycler;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(recycler, e);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(recyclerView, e);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(e);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(clickMessage);
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recycler, @NonNull MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(recycler, e);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(recyclerView, e);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(e);
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Do nothing.
    }

    /**
     * Call only once the listener is no longer receiving events, since every touch handler uses
     * handler, which is null afterwards.
     */
    public void release() {
        handler.removeMessages(clickMessage);
        handler = null;
        recyclerView = null;
    }

    public final void handleTouchDown(RecyclerView recycler, MotionEvent e) {
        moved = false;
        downX = e.getX();
        downY = e.getY();

        handler.removeMessages(clickMessage);
        // Scheduled against the event's own down time rather than the current time, so the long
        // press fires longPressTimeout after the finger went down.
        handler.sendEmptyMessageAtTime(clickMessage, e.getDownTime() + longPressTimeout);
    }

    public final void dispatchLongPress() {
        View child = recyclerView.findChildViewUnder(downX, downY);
        if (child == null) {
            return;
        }

        int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition();
        onItemLongPress(child, position);
    }

    public final void handleTouchMove(MotionEvent e) {
        float offsetX, offsetY;
        if (!moved) {
            offsetX = e.getX() - downX;
            offsetY = e.getY() - downY;
            if (offsetX * offsetX + offsetY * offsetY > touchSlopSquared) {
                moved = true;
                handler.removeMessages(clickMessage);
            }
        }
    }

    public final boolean performClick(RecyclerView recycler, MotionEvent e) {
        View child = recycler.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return false;
        }

        int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition();
        return onItemClick(child, position);
    }

    public final void handleTouchUp(RecyclerView recycler, MotionEvent event) {
        handler.removeMessages(clickMessage);

        long eventTime = event.getEventTime();
        // This local holds the press duration. Down at 1000 ms and up at 1200 ms give 200, within
        // clickTimeout; with the previous up at 900 the gap is 300, not above 350, so no click
        // fires, while a previous up at 500 gives 700 and a click. lastUpTime is updated on every
        // up, clicked or not.
        long longPressTimeout = eventTime - event.getDownTime();
        long intervalTime = eventTime - lastUpTime;
        if (!moved && longPressTimeout <= clickTimeout && intervalTime > clickTimeout) {
            performClick(recycler, event);
        }

        moved = false;
        lastUpTime = eventTime;
    }

    /**
     * Bound to the main looper so onItemLongPress runs on the UI thread; a clickMessage message
     * means the long-press timeout expired.
     */
    public class PressHandler extends Handler {
        public PressHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case clickMessage:
                    dispatchLongPress();
                    break;
            }
        }
    }
}
