/*
 * Stops SwipeRefreshLayout from reacting to nested scrolls while the current gesture is mostly
 * sideways. Each move event compares the gesture's vertical and horizontal travel from the down
 * point, and nested scroll is passed on only when the gesture is not horizontal.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * fix conflict between horizontal slide and refresh
 * */
public class RefreshLayout extends SwipeRefreshLayout {
    public float downX;
    public float downY;
    public boolean horizontalMove = false;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = ev.getX();
                this.downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float disX = ev.getX() - downX;
                float disY = ev.getY() - downY;
                // The ratio is the vertical distance over the horizontal distance, e.g. 30 px
                // right and 10 px down gives 0.33, which counts as horizontal; zero horizontal
                // travel counts as 1, which is vertical.
                float slope = disX != 0 ? Math.abs(disY) / Math.abs(disX) : 1;
                this.horizontalMove = slope < 1;
                break;
            case MotionEvent.ACTION_UP:
                // The flag is reset only on up, so it keeps its last move value until then.
                this.horizontalMove = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed) {
        // Nested scroll from a child is dropped during a sideways gesture, so the refresh
        // indicator is not pulled down.
        if (!horizontalMove) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }
}
