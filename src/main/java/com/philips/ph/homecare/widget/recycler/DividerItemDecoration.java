/*
 * Draws a thin divider after each visible RecyclerView item, horizontally for a vertical list or
 * vertically otherwise. The drawable comes from the theme's listDivider attribute, insets trim its
 * span, and getItemOffsets reserves the drawable's intrinsic size after each item. Unless
 * showLastDivider is set, the item at the last adapter position gets no drawn line.
 */
package com.philips.ph.homecare.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Any value other than LinearLayout.VERTICAL is treated as horizontal by onDraw and
     * getItemOffsets.
     */
    public int orientation = LinearLayout.VERTICAL;
    public Drawable divider;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public boolean showLastDivider = false;

    /**
     * The theme attribute read once in the constructor to obtain the divider drawable.
     */
    public final int[] attrs = new int[]{android.R.attr.listDivider};

    public DividerItemDecoration(Context context) {
        this(context, LinearLayout.VERTICAL, false);
    }

    public DividerItemDecoration(Context context, int orientation, boolean showLast) {
        this.orientation = orientation;
        this.showLastDivider = showLast;
        TypedArray a = context.obtainStyledAttributes(attrs);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Only the insets along the divider's length are used: left and right in vertical mode, and
     * top and bottom in horizontal mode.
     */
    public void setInsets(int insetLeft, int insetTop, int insetRight, int insetBottom) {
        this.left = insetLeft;
        this.right = insetRight;
        this.top = insetTop;
        this.bottom = insetBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public final void drawVertical(Canvas c, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter the count is 0, so no child matches position -1 and every child gets a
        // divider.
        final int totalItemCount = null == adapter ? 0 : adapter.getItemCount();
        final int left = parent.getPaddingLeft() + this.left;
        final int right = parent.getWidth() - parent.getPaddingRight() - this.right;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!showLastDivider && (params.getViewAdapterPosition() == (totalItemCount - 1)))
                continue;

            // Adding the child's translation makes the line follow items that are animating.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            // The drawn line is fixed at 2 pixels, separate from the space that getItemOffsets
            // reserves.
            final int bottom = top + 2;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        final int totalItemCount = null == adapter ? 0 : adapter.getItemCount();
        final int top = parent.getPaddingTop() + this.top;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - this.bottom;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (!showLastDivider && (params.getViewAdapterPosition() == (totalItemCount - 1)))
                continue;

            // Same as the vertical case, but placed after the child's right edge and margin.
            final int left = child.getRight() + params.rightMargin +
                    Math.round(ViewCompat.getTranslationX(child));
            final int right = left + 2;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            // Space is reserved below (or to the right of) every item, including the last, whether
            // or not its divider is drawn.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
