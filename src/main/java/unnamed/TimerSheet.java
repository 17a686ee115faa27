/*
 * Adapts a fixed TimerOption array to PickerSheet through the count, item and label hooks, and
 * turns an index or a value into the wheel position passed to open.
 */
package unnamed;

import android.content.Context;

/**
 * Bottom sheet with a wheel of timer options under a title and an optional subtitle (0 hides
 * it). Apply reports the option on the wheel to the listener.
 */
public final class TimerSheet extends PickerSheet<TimerOption> {
    public final TimerOption[] options;
    public final int titleResId;
    public final int subtitleResId;

    public TimerSheet(TimerOption[] options, int titleResId, int subtitleResId, Context context, OscillationListener<TimerOption> listener) {
        super(context, listener);
        this.options = options;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
    }

    @Override
    protected CharSequence getTitle() {
        return context.getText(titleResId);
    }

    @Override
    protected CharSequence getSubtitle() {
        // 0 is never a valid resource id, so it maps to null here instead of being looked up.
        return subtitleResId == 0 ? null : context.getText(subtitleResId);
    }

    @Override
    protected int getCount() {
        return options.length;
    }

    @Override
    protected TimerOption getItem(int position) {
        // position is used unchecked and must lie within 0 to getCount() - 1.
        return options[position];
    }

    @Override
    protected String getLabel(int position) {
        return options[position].label;
    }

    /** Opens the sheet with the option at index on the wheel; an index out of range gives 0. */
    public final void show(int index) {
        // For example, with three options, show(5) and show(-1) both open at the first one.
        open(index >= 0 && index < options.length ? index : 0);
    }

    /** Opens the sheet with the option of this value on the wheel (the first one if none has it). */
    public final void setSelectedValue(int value) {
        // break keeps the first match when values repeat: values 15, 30, 30 and value 30 give
        // index 1.
        int index = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].value == value) {
                index = i;
                break;
            }
        }
        show(index);
    }
}
