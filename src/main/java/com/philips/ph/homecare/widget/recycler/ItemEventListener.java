/*
 * Turns raw RecyclerView touches into item click and long-press callbacks for subclasses. On down
 * it stores the touch point and posts a LONG_PRESS message to a main-looper handler for down time
 * plus the system long-press timeout. Movement past about 8 dp cancels it, and on up it cancels
 * the message and reports a click for a short tap. The long press finds the child under the stored
 * down point through the recyclerView saved in onInterceptTouchEvent. Intercept always returns
 * false, so the list keeps its own scrolling.
 */
package com.philips.ph.homecare.widget.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * more easy way to handle item click and long press event for recycler view.
 * */
public abstract class ItemEventListener implements RecyclerView.OnItemTouchListener {
    public RecyclerView recyclerView;

    /**
     * position of the last down motion event
     * */
    public float downX;
    public float downY;
    public long lastClickTime;

    public boolean moved;
    public final float touchSlopSquared;
    public final long longPressTimeout;
    public LongPressHandler longPressHandler;

    private static final int LONG_PRESS = 1;

    public ItemEventListener(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        // The slop is kept squared for distance checks, e.g. density 2 gives 16 px and 256.
        touchSlopSquared = density * 8 * (density * 8);

        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        longPressHandler = new LongPressHandler();
    }

    public void release() {
        // Cancels any pending long press and clears both references, so the handler is null after
        // this call.
        longPressHandler.removeMessages(LONG_PRESS);
        longPressHandler = null;
        recyclerView = null;
    }

    public final void handleDown(final RecyclerView rv, final MotionEvent e) {
        moved = false;

        this.downX = e.getX();
        this.downY = e.getY();

        /**send long press dispatch message*/
        longPressHandler.removeMessages(LONG_PRESS);
        // Down time shares the uptime clock used by Handler scheduling, so the message fires
        // exactly one long-press timeout after the finger went down.
        longPressHandler.sendEmptyMessageAtTime(LONG_PRESS, e.getDownTime() + longPressTimeout);
    }

    public final void dispatchLongPress() {
        // Uses the down point, not the current one, because only small movement is allowed before
        // the message is cancelled.
        View view = recyclerView.findChildViewUnder(downX, downY);
        if (null == view)
            return;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        onItemLongPress(view, params.getViewAdapterPosition());
    }

    public final void handleMove(final MotionEvent e) {
        if (moved)
            return;

        float totalX = e.getX() - downX;
        float totalY = e.getY() - downY;

        // Comparing squares avoids a square root, e.g. moving 10 and 12 px gives 244, still under
        // 256, so it remains a tap.
        if (totalX * totalX + totalY * totalY > touchSlopSquared) {
            moved = true;
            longPressHandler.removeMessages(LONG_PRESS);
        }
    }

    public final boolean dispatchClick(final RecyclerView rv, final MotionEvent e) {
        View view = rv.findChildViewUnder(e.getX(), e.getY());
        if (null == view)
            return false;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return onItemClick(view, params.getViewAdapterPosition());
    }

    public final void handleUp(final RecyclerView rv, final MotionEvent e) {
        /**remove pending dispatch message*/
        longPressHandler.removeMessages(LONG_PRESS);

        /**dispatch click for a short tap*/
        final long eventTime = e.getEventTime();
        final long downTime = e.getDownTime();
        // A click needs no slop breach, a press of at most 350 ms, and more than 350 ms since the
        // previous up, e.g. ups at 1000 and 1200 ms report only the first.
        if (!moved && eventTime - downTime <= 350 && eventTime - lastClickTime > 350) {
            dispatchClick(rv, e);
        }

        moved = false;
        // Recorded on every up, even when no click was reported.
        lastClickTime = eventTime;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Saved here so that dispatchLongPress, which runs later from the handler, has a list to
        // search.
        this.recyclerView = rv;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(rv, e);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(e);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(recyclerView, e);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture must not produce a long press later.
                longPressHandler.removeMessages(LONG_PRESS);
                break;
        }

        // Never intercepts, so this listener only observes the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(rv, e);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(e);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(recyclerView, e);
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * @return true when the event has been handled, false is not
     * */
    public boolean onItemClick(View view, int viewPosition) {
        return false;
    }

    /**
     * @return true when the event has been handled, false is not
     * */
    public boolean onItemLongPress(View view, int viewPosition) {
        return false;
    }

    /**
     * The long-press handler dispatches through this hook.
     */
    public static void triggerLongPress(ItemEventListener listener) {
        listener.dispatchLongPress();
    }

    public class LongPressHandler extends Handler {
        public LongPressHandler() {
            // Bound to the main looper, so onItemLongPress runs on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS:
                    triggerLongPress(ItemEventListener.this);
                    break;
            }
        }
    }
}
