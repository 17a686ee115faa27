/*
 * ListView adapter for choosing a widget's appliance. setData swaps in the list and refreshes the
 * view, getView shows each item's name in the platform's single-choice row, and release drops the
 * list and the inflater once the screen is done with them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The appliances a widget can be set to, one single-choice row each.
 */
public final class AppWidgetApplianceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ApplianceItem> items = new ArrayList<>();

    public AppWidgetApplianceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list becomes an empty one, so getCount never meets null; a non-null list is kept
     * itself, not copied.
     */
    public void setData(ArrayList<ApplianceItem> data) {
        items = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void release() {
        items = new ArrayList<>();
        inflater = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ApplianceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates a new row only otherwise; only
        // the text is set here.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return view;
    }
}
