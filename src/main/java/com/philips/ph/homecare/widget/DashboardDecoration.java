/*
 * Spaces and separates the items of a dashboard RecyclerView. getItemOffsets gives each item room
 * by its view type and by whether its adapter item reports hasDivider. onDraw paints a divider
 * drawable along the bottom of such items, full width for view type 20 and inset by the horizontal
 * margin for the others. Both methods cast the parent's adapter to DashboardAdapter and its items
 * to BaseItem.
 */
package com.philips.ph.homecare.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.philips.ph.homecare.R;
import com.philips.ph.homecare.adapter.DashboardAdapter;

import unnamed.BaseItem;

public class DashboardDecoration extends RecyclerView.ItemDecoration {

    /**
     * Scratch Rect refilled for each divider.
     */
    public final Rect bounds = new Rect();

    /**
     * Vertical space added above and below items.
     */
    public int edgeOffset;
    /**
     * Inset applied at both ends of dividers under regular items.
     */
    public int horizontalMargin;
    public Drawable divider;

    public DashboardDecoration(Context context) {
        super();

        Resources resources = context.getResources();

        edgeOffset = resources.getDimensionPixelSize(R.dimen.dip_20);
        horizontalMargin = resources.getDimensionPixelSize(R.dimen.home_horizontal_margin);

        divider = context.getDrawable(R.drawable.divider_line);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);

        int viewType = viewHolder.getItemViewType();

        // View types 1 and 20 are handled without looking up the item
        if (viewType == 1) {
            outRect.set(0, 0, 0, 0);
        } else if (viewType == 20) {
            // Type 20 only gets space below, where its divider is drawn.
            outRect.set(0, 0, 0, edgeOffset);
        } else {
            DashboardAdapter adapter = (DashboardAdapter) parent.getAdapter();

            final BaseItem item = (BaseItem) adapter.getItem(viewHolder.getAdapterPosition());

            if ((item != null) && item.hasDivider()) {
                // Items with a divider get space below as well, which the divider sits in.
                outRect.set(0, edgeOffset, 0, edgeOffset);
            } else {
                outRect.set(0, edgeOffset, 0, 0);
            }
        }
    }

    /**
     * Draws the divider along the bottom of the child's decorated bounds, which include margins
     * and offsets, shifted by its translationY so it follows the child while translated; the
     * divider's own height extends upward from that bottom.
     */
    public final void drawDivider(Canvas canvas, View parent, RecyclerView recyclerView,
                             int bundaryStart, int bundaryEnd) {
        bounds.setEmpty();
        recyclerView.getDecoratedBoundsWithMargins(parent, bounds);

        final int bottom = bounds.bottom + Math.round(parent.getTranslationY());
        final int top = bottom - divider.getIntrinsicHeight();

        divider.setBounds(bundaryStart, top, bundaryEnd, bottom);

        divider.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        DashboardAdapter adapter = (DashboardAdapter) recyclerView.getAdapter();
        final int count = recyclerView.getChildCount();

        canvas.save();

        final int bundaryStart;
        final int bundaryEnd;

        // When the list clips to padding, dividers are limited to the padded area so they do not
        // draw into the padding.
        if (recyclerView.getClipToPadding()) {
            bundaryStart = recyclerView.getPaddingLeft();
            bundaryEnd = recyclerView.getWidth() - recyclerView.getPaddingRight();
            canvas.clipRect(bundaryStart, recyclerView.getPaddingTop(), bundaryEnd,
                    recyclerView.getHeight() - recyclerView.getPaddingBottom());
        } else {
            bundaryStart = 0;
            bundaryEnd = recyclerView.getWidth();
        }

        for (int i = 0; i < count; ++i) {
            final View child = recyclerView.getChildAt(i);

            // The last attached child never gets a divider.
            if ((i + 1) < count) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);

                if (holder.getItemViewType() == 20) {
                    drawDivider(canvas, child, recyclerView, bundaryStart, bundaryEnd);
                } else {
                    BaseItem item = (BaseItem) adapter.getItem(holder.getAdapterPosition());

                    if ((item != null) && item.hasDivider()) {
                        // Regular items get dividers inset by the horizontal margin at each end.
                        drawDivider(canvas, child, recyclerView, bundaryStart + horizontalMargin,
                                bundaryEnd - horizontalMargin);
                    }
                }

            }
        }

        canvas.restore();
    }
}
