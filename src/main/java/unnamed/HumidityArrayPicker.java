/*
 * Feeds a fixed array of humidity targets into the shared picker sheet, telling it which row to
 * start on and that the wheel does not wrap.
 */
package unnamed;

import android.content.Context;

import com.philips.ph.homecare.widget.PickerView.PickerAdapter;

/**
 * Wheel sheet over the humidity targets; setSelected shows it with that target preselected.
 */
public final class HumidityArrayPicker extends PickerDialogController {
    public final TimerOption[] items;
    /**
     * Null until setSelected is called, and getSelectedPosition gives -1 while it is null.
     */
    public TimerOption selected;

    public HumidityArrayPicker(TimerOption[] items, int title, int subtitle, Context context, OscillationListener listener) {
        // A zero resource id means no title or subtitle.
        super(title == 0 ? null : context.getString(title), subtitle == 0 ? null : context.getString(subtitle), context, listener);
        this.items = items;
    }

    public final void setSelected(TimerOption selected) {
        // Stored before show() is called, so the position lookup sees the new target.
        this.selected = selected;
        show();
    }

    @Override
    public int getSelectedPosition() {
        for (int i = 0; i < items.length; i++) {
            // The first item whose value == the selected one's value wins; if none matches, -1
            // goes back to the base class.
            if (selected != null && items[i].value == selected.value) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isCyclic() {
        return false;
    }

    @Override
    public PickerAdapter createAdapter() {
        return new PickerAdapter() {
            @Override
            public String getLabel(int position) {
                // Each row shows the item's own label text.
                return items[position].label;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public int getCount() {
                return items.length;
            }
        };
    }
}
