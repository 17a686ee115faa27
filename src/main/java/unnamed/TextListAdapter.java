/*
 * Renders each list item as a single TextView, colored with the activity's primary text attribute,
 * showing either a RegionInfo's detail or an ApplianceBase's name.
 */
package unnamed;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.ph.homecare.R;

import java.util.ArrayList;

public final class TextListAdapter extends BaseListAdapter {
    public int textColor;

    public TextListAdapter(Activity context, ArrayList data) {
        super(context, data);
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.textColorPrimaryApp});
        // The color is read once at construction, and the literal is used when the attribute is
        // not set. recycle must follow the read.
        this.textColor = ta.getColor(0, -16777216);
        ta.recycle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Styling is applied only to freshly inflated views, and recycled convertViews keep it, so
        // only the text is reset per position. The list_item_text root must be a TextView, and any
        // non-null item that is not a RegionInfo must be an ApplianceBase, or a cast throws.
        if (view == null) {
            View inflated = Utils.INSTANCE.inflateLayoutInto(this.context, parent, R.layout.list_item_text);
            TextView itemTextView = (TextView) inflated;
            itemTextView.setTextColor(this.textColor);
            itemTextView.setTextSize(16.0f);
            itemTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            view = itemTextView;
        }
        TextView textView = (TextView) view;
        Object item = getItem(position);
        // A null item shows empty text instead of failing; a backend shows its description.
        textView.setText(item instanceof RegionInfo ? ((RegionInfo) item).detail
                : item != null ? ((ApplianceBase) item).name : null);
        return view;
    }
}
