/*
 * Shows a list of connection-check groups, each row showing the group name and a state taken from
 * the group's getStatus value. Status 0 or 1 shows a progress bar with no icon. Status 2 hides the
 * bar and shows a tinted warning icon, and status 3 hides the bar and shows a checkmark. Both
 * icons are built once in the constructor and shared by every row; rows come from a layout
 * inflated with the base class helper.
 */
package com.philips.ph.homecare.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.philips.ph.homecare.R;

import java.util.ArrayList;

import unnamed.ConnectionCheckGroup;

public class TestServerAdapter extends BaseRecyclerAdapter<ConnectionCheckGroup, TestServerAdapter.PairProgressViewHolder> {

    /**
     * Built once per adapter and reused on every row that shows a warning or check state.
     */
    public Drawable warningIcon;
    public Drawable checkIcon;

    public TestServerAdapter(ArrayList items, Context context) {
        super(items, context);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        warningIcon = VectorDrawableCompat.create(res, R.drawable.ic_warning, theme);
        // Tints the warning icon with the red color resource; the checkmark keeps its own colors.
        warningIcon.setTint(res.getColor(R.color.philips_red));
        checkIcon = VectorDrawableCompat.create(res, R.drawable.ic_checkmark, theme);
    }

    @Override
    public void onBindViewHolder(@NonNull PairProgressViewHolder holder, int position) {
        ConnectionCheckGroup group = (ConnectionCheckGroup) getItem(position);
        holder.title.setText(group.name);
        switch (group.getStatus()) {
            case 0:
            case 1:
            {
                holder.progressBar.setVisibility(View.VISIBLE);
                // Clearing all four compound drawables removes any icon left on a recycled row.
                holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            }
            case 2:
            {
                holder.progressBar.setVisibility(View.GONE);
                // The third argument of setCompoundDrawablesWithIntrinsicBounds is the right-hand
                // slot, so the icon appears after the title text.
                holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
                break;
            }
            case 3:
            {
                holder.progressBar.setVisibility(View.GONE);
                holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);
                break;
            }
            default:
                // Other status values leave the progress bar and icon as the recycled holder last
                // had them.
                break;
        }
    }

    @NonNull
    @Override
    public PairProgressViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        return new PairProgressViewHolder(inflateView(viewGroup, R.layout.fragment_pairing_progress_item_layout));
    }

    public class PairProgressViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public View progressBar;

        public PairProgressViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on every bind.
            title = itemView.findViewById(R.id.philips_pair_progress_title);
            progressBar = itemView.findViewById(R.id.philips_pair_progress_bar);
        }
    }
}
