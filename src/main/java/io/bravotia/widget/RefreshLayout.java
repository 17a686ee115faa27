/*
 * Leaves mostly horizontal drags to the children of a pull-to-refresh container: once a move is
 * more horizontal than vertical, it stops intercepting and ignores nested scrolls for that
 * gesture.
 */
package io.bravotia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshLayout extends SwipeRefreshLayout {

    public float downX, downY;
    public boolean horizontalDrag = false;

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = ev.getX() - downX;
                float diffY = ev.getY() - downY;
                // This compares vertical to horizontal travel from the touch-down point; 30 px
                // right and 10 px down gives 0.33, which counts as horizontal. With no horizontal
                // travel the ratio is 1, which does not.
                boolean horizontal = (diffX != 0f ? Math.abs(diffY) / Math.abs(diffX) : 1f) < 1f;
                horizontalDrag = horizontal;
                if (horizontal) return false;
                break;
            case MotionEvent.ACTION_UP:
                horizontalDrag = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // horizontalDrag is rewritten on each move and cleared on ACTION_UP.
        if (horizontalDrag) return;
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }
}
