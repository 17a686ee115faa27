/*
 * Setting choices are TimerOption objects. The wheel shows their labels, getSelectedPosition finds
 * the one whose value equals the value passed to show, and the wheel does not wrap around.
 */
package unnamed;

import android.content.Context;

import com.philips.ph.homecare.widget.PickerView.PickerAdapter;

import java.util.ArrayList;

/**
 * Picker sheet over a list of setting choices; show(value) preselects the choice with that value.
 */
public final class PriorityDialog extends PickerDialogController {
    public final ArrayList options;
    /**
     * The value to preselect; it is kept until the next show(value).
     */
    public int selectedValue;

    public PriorityDialog(String title, String message, ArrayList options, Context context, OscillationListener listener) {
        super(title, message, context, listener);
        this.options = options;
    }

    public final void show(int value) {
        this.selectedValue = value;
        show();
    }

    @Override
    public int getSelectedPosition() {
        // Minus one when no choice has the value, so nothing is preselected.
        for (int i = 0; i < options.size(); i++) {
            // The first match wins: with values 30, 60 and 120, show(60) selects position 1 and
            // show(45) gives minus one. An element that is not a TimerOption throws
            // ClassCastException.
            if (((TimerOption) options.get(i)).value == selectedValue) {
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
                return ((TimerOption) options.get(position)).label;
            }

            @Override
            public Object getItem(int position) {
                return options.get(position);
            }

            @Override
            public int getCount() {
                return options.size();
            }
        };
    }
}
