/*
 * Backs a ListView with a list that can be replaced. getCount and getItem read list on each call,
 * and both setters swap the reference and notify the view so it redraws.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list; subclasses make the item views. A null list counts as empty.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public final Context context;
    public List<T> list;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with an item when the list changes.
        return position;
    }

    public void updateItems(List<T> items) {
        this.list = items;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.list = items;
        notifyDataSetChanged();
    }

    public void release() {
        // Does not notify the view; afterwards getCount returns 0 and getItem returns null.
        this.list = null;
    }
}
