/*
 * List selector over TimerOption items: it remembers a selected value, maps that value to a list
 * position, and lazily builds one adapter that shows each option's label in a row view.
 * setSelectedValue stores the value and calls notifyChanged so the selector can refresh, after
 * which getSelectedPosition finds the matching item.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.ph.homecare.R;

import java.util.List;

public final class WorkModeSpinner extends ListSelectorItem {
    /**
     * Null until setSelectedValue is first called; while null, the selected position falls back to
     * 0.
     */
    public Integer selectedValue;
    public WorkModeAdapter adapter;
    public final List items;

    public WorkModeSpinner(final String label,
                           final List items,
                           final Context context,
                           final OscillationListener oscillationListener) {
        super(label, null, context, oscillationListener);
        this.items = items;
    }

    @Override
    public int getSelectedPosition() {
        // Linear scan that returns the index of the first item whose value equals the selection.
        // With no match, or no selection, it returns 0, the same as the first item. For example,
        // with item values [0, 2] and selectedValue 2 it returns 1.
        int i = 0;
        for (Object item : items) {
            int n = i + 1;
            // The counter goes negative only after int overflow, which is reported as an index
            // overflow.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Every item must be a TimerOption, or the cast fails.
            int pVal = ((TimerOption) item).value;
            Integer selectedValue = this.selectedValue;
            // The comparison unboxes selectedValue, so values are compared as numbers, not by
            // reference.
            if (selectedValue == null || pVal != selectedValue) {
              i = n;
              continue;
            }
            return i;
        }
        return 0;
    }

    @Override
    public WorkModeAdapter getAdapter() {
        WorkModeAdapter adapter = this.adapter;

        // One adapter per spinner, created from the items list on first request and reused
        // afterwards.
        if (adapter == null) {
            adapter = new WorkModeAdapter(items);
            this.adapter = adapter;
        }

        return adapter;
    }

    public final void setSelectedValue(final int value) {
        this.selectedValue = value;
        notifyChanged();
    }

    public final class WorkModeAdapter extends BaseListAdapter {
        public final List items;

        public WorkModeAdapter(final List items) {
            super(WorkModeSpinner.this.getContext(), items);
            this.items = items;
        }

        @Override
        public TimerOption getItem(final int position) {
            return (TimerOption) items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position,
                            final View convertView,
                            final ViewGroup parent) {
            WorkModeAdapter.ItemHolder itemHolder;
            View view = convertView;
            // New rows are inflated and tagged with a holder; recycled rows take their holder back
            // from the tag, so the title view is looked up only once per row.
            if (view == null) {
                Utils utils = Utils.INSTANCE;
                Context context = this.context;
                view = utils.inflateLayoutInto(context, parent,
                    R.layout.work_mode_item_layout);
                view.setBackgroundResource(R.drawable.checkable_color_selector);
                itemHolder = new ItemHolder(view);
                view.setTag(itemHolder);
            } else {
                Object tag = view.getTag();
                // Assumes any recycled view was created by this adapter and carries an ItemHolder
                // tag.
                itemHolder = (WorkModeAdapter.ItemHolder) tag;
            }

            TimerOption item = getItem(position);
            itemHolder.getTitleView().setText(item.label);
            return view;
        }

        public final class ItemHolder {
            public TextView titleView;

            public ItemHolder(final View convertView) {
                this.titleView = (TextView) convertView.findViewById(R.id
                    .work_mode_item_title);
            }

            public final TextView getTitleView() {
                return titleView;
            }
        }
    }
}
