package io.bravotia.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider after each visible child using the theme's list divider: below the child in
 * vertical orientation, to the right of it otherwise.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public final int[] attrs = new int[]{android.R.attr.listDivider};

    public Drawable divider;

    /**
     * Current orientation: 1 for vertical, any other value for horizontal.
     */
    public int orientation;

    /**
     * When false, drawing stops at the child bound to the last adapter position, so that item and
     * any child laid out after it get no divider.
     */
    public boolean drawLastDivider;

    /**
     * Uses the theme's list divider in vertical orientation.
     *
     * @param context   Current context, it will be used to access resources.
     * @param divideTop Whether or not to draw the divider after the last item.
     */
    public DividerItemDecoration(Context context, boolean divideTop) {
        this(context, 1, divideTop);
    }

    /**
     * Uses the theme's list divider.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation: 1 for vertical, any other value for horizontal.
     * @param divideTop   Whether or not to draw the divider after the last item.
     */
    public DividerItemDecoration(Context context, int orientation, boolean divideTop) {
        this.orientation = orientation;
        this.drawLastDivider = divideTop;

        // Only index 0 is read, matching the single listDivider entry in attrs; the TypedArray is
        // recycled right after.
        final TypedArray a = context.obtainStyledAttributes(attrs);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Determines that this divider should be drawn.
     *
     * @param childView The child view of the RecyclerView to check.
     * @param parent    The RecyclerView, which will contain divider.
     * @return <code>TRUE</code> if divider should be drawn, <code>FALSE</code> otherwise.
     */
    public boolean shouldDrawDivider(View childView, RecyclerView parent) {
        return true;
    }

    /**
     * Draws vertical bars between items laid side by side; every bar spans the parent's padded
     * height, shrunk by topOffset and bottomOffset.
     */
    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int top = parent.getPaddingTop() + topOffset;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - bottomOffset;

        final int itemCount = adapter.getItemCount();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The absolute position is compared with itemCount - 1 to recognise the last item.
            final int position = params.getAbsoluteAdapterPosition();
            if (position == itemCount - 1) {
                if (drawLastDivider) {
                    // The last divider ignores the offsets and runs the full padded height. top
                    // and bottom keep these values for any child iterated after it.
                    bottom = bottom + bottomOffset;
                    top = top - topOffset;
                } else {
                    // Returns rather than continuing, so no child after the last item is drawn
                    // either.
                    return;
                }
            }

            if (!shouldDrawDivider(child, parent)) {
                continue;
            }

            // The translation is added so the divider follows a child that is being animated, for
            // example during an item move.
            final int left = child.getRight() + params.rightMargin
                    + Math.round(ViewCompat.getTranslationX(child));
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Mirror of drawHorizontal for stacked items: each bar spans the padded width, shrunk by
     * startOffset and endOffset, and sits below the child.
     */
    public final void drawVertical(Canvas c, RecyclerView parent) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        int left = parent.getPaddingStart() + startOffset;
        int right = parent.getWidth() - parent.getPaddingEnd() - endOffset;
        final int itemCount = adapter.getItemCount();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int position = params.getAbsoluteAdapterPosition();
            if (position == itemCount - 1) {
                if (drawLastDivider) {
                    // The last divider runs the full padded width, as in drawHorizontal.
                    right = right + endOffset;
                    left = left - startOffset;
                } else {
                    return;
                }
            }

            if (!shouldDrawDivider(child, parent)) {
                continue;
            }

            final int top = child.getBottom() + params.bottomMargin
                    + Math.round(ViewCompat.getTranslationY(child));
            // The bar height equals the space reserved in getItemOffsets, so the divider fills
            // exactly the gap below the item.
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Insets in pixels applied to every divider except the last one when drawLastDivider is set.
     */
    public int startOffset, endOffset, topOffset, bottomOffset;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves room for the divider after every item, including the last, whatever
        // drawLastDivider says.
        if (orientation == 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * A null drawable is ignored so the theme divider stays in place.
     */
    public void setDrawable(Drawable d) {
        if (d == null) {
            return;
        }
        divider = d;
    }
}
