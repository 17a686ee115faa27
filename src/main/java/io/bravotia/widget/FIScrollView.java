/*
 * A nested scroll view that declines to take over a touch stream when the touch lands inside any
 * registered excluded view, or when a move goes more sideways than up or down. Those gestures are
 * left to its children; otherwise NestedScrollView's own interception decides.
 */
package io.bravotia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.Iterator;

public class FIScrollView extends NestedScrollView {
    public float touchStartX;
    public float touchStartY;
    public final Rect childBounds = new Rect();
    /**
     * Holds Views, which are cast on each check. A view counts by its visible area on screen at
     * the moment of the touch.
     */
    public ArrayList excludedViews = new ArrayList();

    public FIScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FIScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        Iterator iterator = excludedViews.iterator();
        // The bounds are in window space, the touch point in this view's: move the point by this
        // view's place in the window.
        int[] location = new int[2];
        getLocationInWindow(location);

        // This test runs for every action, so a press inside an excluded view also skips recording
        // the start point.
        while (iterator.hasNext()) {
            View excludedView = (View) iterator.next();
            excludedView.getGlobalVisibleRect(childBounds);
            // Disable scrolling if touching the excluded view
            if (childBounds.contains(location[0] + Math.round(ev.getX()), location[1] + Math.round(ev.getY()))) {
                return false;
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
            touchStartY = ev.getY();

        } else if (action == MotionEvent.ACTION_MOVE) {
            // Don't scroll if horizontal scrolling is detected
            float deltaY = Math.abs(touchStartY - ev.getY());
            float deltaX = Math.abs(touchStartX - ev.getX());
            // A move of 30 px across and 10 px down gives 0.33, so the scroll view leaves it to
            // the children. With no movement at all the ratio is NaN, the test fails, and the
            // super class decides.
            if (deltaY / deltaX < 1) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
