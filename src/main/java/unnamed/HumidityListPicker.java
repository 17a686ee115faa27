/*
 * Feeds a list of TimerOption targets to the picker sheet that PickerDialogController shows. The
 * adapter reads labels and items straight from the list, and getSelectedPosition tells where the
 * stored target sits. setSelected stores the target and then shows the sheet.
 */
package unnamed;

import android.content.Context;

import com.philips.ph.homecare.widget.PickerView.PickerAdapter;

import java.util.List;

/**
 * Untitled sheet over a short list of humidity targets; setSelected shows it with that target
 * preselected.
 */
public final class HumidityListPicker extends PickerDialogController {
    public final List items;
    public TimerOption selected;

    public HumidityListPicker(List items, Context context, OscillationListener listener) {
        super(null, null, context, listener);
        this.items = items;
    }

    public final void setSelected(TimerOption selected) {
        this.selected = selected;
        // The target is stored before show() so that anything reading getSelectedPosition while
        // showing finds the new one.
        show();
    }

    @Override
    public int getSelectedPosition() {
        // Returns the first index whose value equals the target's value, or -1 when there is no
        // target or no match. Every element must be a TimerOption or the cast fails.
        for (int i = 0; i < items.size(); i++) {
            if (selected != null && ((TimerOption) items.get(i)).value == selected.value) {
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
                return ((TimerOption) items.get(position)).label;
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }
        };
    }
}
