/*
 * Shows a list of regions as single text rows. The constructor reads the theme's primary text
 * color once. getView either reuses a recycled row or inflates a new one, and styles only new
 * rows, since a recycled row already carries the color and size.
 */
package unnamed;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.ph.homecare.R;

import java.util.ArrayList;

/**
 * Lists regions by name, one text row each, in the theme's primary text color.
 */
public final class RegionListAdapter extends BaseListAdapter {
    public int textColor;

    public RegionListAdapter(Activity context, ArrayList<RegionEntry> data) {
        super(context, data);
        // The attribute array has one entry, so index 0 below reads it; the fallback color applies
        // when the theme does not define the attribute.
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.textColorPrimaryApp});
        this.textColor = ta.getColor(0, -16777216);
        // The typed array is handed back to the framework once the color has been copied out of
        // it.
        ta.recycle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) Utils.INSTANCE.inflateLayoutInto(this.context, parent, R.layout.list_item_text);
            view.setTextColor(this.textColor);
            view.setTextSize(16.0f);
        }
        // A null item sets empty text, so a recycled row never keeps an earlier region's name.
        RegionEntry region = (RegionEntry) getItem(position);
        view.setText(region != null ? region.getName() : null);
        return view;
    }
}
