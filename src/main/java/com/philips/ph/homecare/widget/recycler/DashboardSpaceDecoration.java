/*
 * Adds a bottom gap of spacing pixels below each RecyclerView item, except for view types 1, 2 and
 * 3.
 */
package com.philips.ph.homecare.widget.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * adds bottom spacing below every item except those of view types 1, 2 and 3
 * */
public class DashboardSpaceDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public DashboardSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemType = parent.getLayoutManager().getItemViewType(view);
        // For the excluded types outRect is left as RecyclerView passed it, which is zero offsets.
        if (itemType != 1 && itemType != 2 && itemType != 3) {
            outRect.set(0, 0, 0, spacing);
        }
    }
}
