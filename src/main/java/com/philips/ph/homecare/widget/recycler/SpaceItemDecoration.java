/*
 * Leaves a gap of spacing pixels below every item of a RecyclerView, either a given size or the
 * app's dip_1 dimension.
 */
package com.philips.ph.homecare.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.philips.ph.homecare.R;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpaceItemDecoration(Context context) {
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.dip_1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so the last item gets the gap too.
        outRect.set(0, 0, 0, spacing);
    }
}
