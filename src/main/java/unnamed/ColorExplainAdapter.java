/*
 * Feeds an ExpandableListView with one group row per level and one child row per description
 * string, reading everything from arrays given at construction. The group count comes from textIds
 * alone, so colors, ranges and descriptionIds must be at least as long, or the views throw
 * ArrayIndexOutOfBoundsException. Rows are inflated once and reused through convertView, and each
 * bind overwrites every field the row shows.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.philips.ph.homecare.R;

/**
 * One group per air quality level (its color, name and range); expanding a level shows its
 * descriptions. The arrays are parallel: index i of each describes one level.
 */
public class ColorExplainAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final Context context;
    private final int[] textIds;
    private final int[][] descriptionIds;
    private final ColorStateList[] colors;
    private final String[] ranges;

    public ColorExplainAdapter(Context context, int[] textIds, int[][] descriptionIds, ColorStateList[] colors, String[] ranges) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.textIds = textIds;
        this.descriptionIds = descriptionIds;
        this.colors = colors;
        this.ranges = ranges;
    }

    @Override
    public int getGroupCount() {
        return textIds.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each level may have a different number of descriptions; an empty inner array makes a
        // group that expands to nothing.
        return descriptionIds[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // getGroup and getChild resolve the string resources on each call, so they return the
        // text, not the resource id.
        return context.getString(textIds[groupPosition]);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return context.getString(descriptionIds[groupPosition][childPosition]);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids; the array fields are final, so a position keeps naming the same
        // level, which is why hasStableIds can report true.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.color_explain_group_item, parent, false);
        // The colour is applied as a background tint, which keeps the swatch shape defined by the
        // layout's drawable.
        view.findViewById(R.id.color_explain_color).setBackgroundTintList(colors[groupPosition]);
        ((TextView) view.findViewById(R.id.color_explain_title)).setText(textIds[groupPosition]);
        ((TextView) view.findViewById(R.id.color_explain_range)).setText(ranges[groupPosition]);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.color_explain_child_item, parent, false);
        ((TextView) view.findViewById(R.id.color_explain_description)).setText(descriptionIds[groupPosition][childPosition]);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Description rows are for reading only and do not respond to taps.
        return false;
    }
}
