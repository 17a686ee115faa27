/*
 * Adapts a caller's List of TimerOption to PickerSheet through the count, item and label hooks;
 * the list is kept by reference, so later changes to it show in those hooks.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Bottom sheet with a wheel of setting values (volume, brightness, light mode ...) under a title
 * and an optional subtitle (null hides it). Apply reports the value on the wheel to the listener.
 */
public final class ValueListSheet extends PickerSheet<TimerOption> {
    public final String title;
    public final String subtitle;
    public final List<TimerOption> options;

    public ValueListSheet(String title, String subtitle, List<TimerOption> options, Context context, OscillationListener<TimerOption> listener) {
        super(context, listener);
        this.title = title;
        this.subtitle = subtitle;
        this.options = options;
    }

    @Override
    protected CharSequence getTitle() {
        return title;
    }

    @Override
    protected CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    protected int getCount() {
        return options.size();
    }

    @Override
    protected TimerOption getItem(int position) {
        // position must lie within 0 to getCount() - 1, since List.get throws otherwise.
        return options.get(position);
    }

    @Override
    protected String getLabel(int position) {
        return options.get(position).label;
    }

    /** Opens the sheet with the option of this value on the wheel (the first one if none has it). */
    public final void show(int value) {
        // Unlike TimerSheet.show, the argument is a value, not an index; no match, or an empty
        // list, opens at 0, for example values 1, 2, 3 with value 5.
        int index = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).value == value) {
                index = i;
                break;
            }
        }
        open(index);
    }
}
