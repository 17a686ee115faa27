/*
 * Turns groups and their children into one run of adapter positions. Each group takes one row,
 * followed by its children's rows when isGroupExpandable allows them. getItemCount, getItem and
 * onBindViewHolder walk groups in the same order, so a position always maps to the same group or
 * child. The subclass supplies the group and child accessors and binds rows in bindItem. When
 * expanded is false, the plain items list is used instead, one row per entry.
 */
package com.philips.ph.homecare.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.Utils;

public abstract class ExpandableRecyclerAdapter<T, HV extends ExpandableRecyclerAdapter.ExpandableViewHolder> extends BaseRecyclerAdapter<T, HV> {

    /**
     * Chooses between the grouped walk (true) and the flat items list (false); all three position
     * methods read it.
     */
    public boolean expanded = true;

    public ExpandableRecyclerAdapter(ArrayList items, Context context) {
        super(items, context);
    }

    /*
     * 以可展开的方式获取对应位置的数据项。
     * 可能是一个数据归组，也可能是组中包含的子数据项。
     */
    @Override
    public Object getItem(int position) {
        // Example with every group expandable and child counts 2 and 3: rows are group 0 at 0, its
        // children at 1 to 2, group 1 at 3, and its children at 4 to 6; position 5 ends with p = 4
        // and c = 3, so child 5 - 4 = 1 of group 1.
        if (expanded) {
            final int groupCount = getGroupCount();
            for (int i = 0, p = 0; i < groupCount; i++) {
                if (p == position) {
                    return getGroup(i);
                }
                p++;
                if (isGroupExpandable(i)) {
                    int c = getChildCount(i);
                    if ((p + c) > position) {
                        return getChild(i, position - p);
                    } else {
                        p += c;
                    }
                }
            }
            // A position past the last row gives null.
            return null;
        } else {
            // Flat mode indexes items directly, with the same range guard as the base class.
            return Utils.isListIndexOutOfRange(items, position) ? null : items.get(position);
        }
    }

    @Override
    public int getItemCount() {
        if (context != null && items != null) {
            // Count is groups plus children of groups whose isGroupExpandable returns true,
            // matching the walk in getItem and onBindViewHolder.
            if (expanded) {
                final int groupCount = getGroupCount();
                // With child counts 2 and 3, this gives 2 groups + 2 + 3 = 7 rows.
                int count = groupCount;
                for (int i = 0; i < groupCount; i++) {
                    if (isGroupExpandable(i)) {
                        count += getChildCount(i);
                    }
                }
                return count;
            } else {
                return items.size();
            }
        } else {
            return 0;
        }
    }

    /*
     * 是否可以展开，默认可以。
     * 不能展开的分组，无论是做为一个单一数据项还是一个分组本身将被绑定对应的数据。
     */
    public boolean isGroupExpandable(int groupPosition) {
        // Returning false for a group makes it a single row whose children are skipped in the
        // count, the lookup and the binding.
        return true;
    }

    // 数据分组总数
    public abstract int getGroupCount();

    // 指定的数据分组中的子项总数
    public abstract int getChildCount(int groupPosition);

    // 对应的数据分组
    public abstract Object getGroup(int groupPosition);

    // 分组中的一个子数据项
    public abstract Object getChild(int groupPosition, int childPosition);

    // 数据绑定
    public abstract void bindItem(ExpandableViewHolder eHolder, Object data, int position);

    @Override
    public void onBindViewHolder(HV holder, int position) {
        if (expanded) {
            final int groupCount = getGroupCount();
            for (int i = 0, p = 0; i < groupCount; i++) {
                if (p == position) {
                    // childPosition -1 marks the holder as bound to a group row rather than a
                    // child.
                    holder.setPositions(i, -1);
                    bindItem(holder, getGroup(i), position);
                    return;
                }
                p++;
                if (isGroupExpandable(i)) {  // 如果分组是可展开的，那么要检查一下所有子项
                    int c = getChildCount(i);
                    if ((p + c) > position) {
                        // The child index is the offset past this group's own row; for position 5
                        // in the example above it is 1.
                        int child = position - p;
                        holder.setPositions(i, child);
                        bindItem(holder, getChild(i, child), position);
                        return;
                    } else {
                        p += c;
                    }
                }
            }
        } else if (!Utils.isListIndexOutOfRange(items, position)) {
            // In flat mode each entry is bound as if it were a group at its own index.
            holder.setPositions(position, -1);
            bindItem(holder, items.get(position), position);
        }
    }

    public static class ExpandableViewHolder extends RecyclerView.ViewHolder {
        public int groupPosition;
        public int childPosition;

        public ExpandableViewHolder(View itemView) {
            super(itemView);
            // Both indices stay -1 until onBindViewHolder sets them.
            groupPosition = childPosition = -1;
        }

        public void setPositions(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }
    }
}
