/*
 * Reserves a fixed gap under every item by giving each one only a bottom offset.
 */
package io.bravotia.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.bravotia.widget.R;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpaceItemDecoration(Context context) {
        // Spacing comes from the dip_1 dimension resource as whole pixels.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.dip_1);
    }

    public SpaceItemDecoration(int spacing, SpacingMarker spacingMarker) {
        // Here spacing is taken as pixels directly.
        this.spacing = spacing;
    }

    public interface SpacingMarker {
    }

    public int getSpacing() {
        return spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The last item gets the gap too, and nothing is added above the first.
        outRect.set(0, 0, 0, spacing);
    }
}
