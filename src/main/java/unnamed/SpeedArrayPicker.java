/*
 * Feeds the base picker sheet from an array of work modes: the count, items and labels all come
 * from the array, and each label is the mode's subtitle text. setSelected finds the position to
 * open at by comparing values, so an equal mode from another array still matches.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

/**
 * Bottom sheet with a wheel of fan speeds (for appliances with more speeds than a list shows
 * well) under a title and an optional subtitle (0 hides it). Apply reports the speed on the wheel
 * to the listener.
 */
public final class SpeedArrayPicker extends PickerSheet<PurifierWorkMode> {
    public final PurifierWorkMode[] speeds;
    public final int titleResId;
    public final int subtitleResId;

    public SpeedArrayPicker(PurifierWorkMode[] speeds, int titleResId, int subtitleResId, Context context, OscillationListener<PurifierWorkMode> listener) {
        super(context, listener);
        this.speeds = speeds;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
    }

    @Override
    protected CharSequence getTitle() {
        return context.getText(titleResId);
    }

    @Override
    protected CharSequence getSubtitle() {
        return subtitleResId == 0 ? null : context.getText(subtitleResId);
    }

    @Override
    protected int getCount() {
        return speeds.length;
    }

    @Override
    protected PurifierWorkMode getItem(int position) {
        return speeds[position];
    }

    @Override
    protected String getLabel(int position) {
        // Labels come from the subtitle resource, so every speed needs one set.
        return context.getString(speeds[position].subtitleResId);
    }

    /** Opens the sheet with this speed on the wheel (the first speed if none has its value). */
    public final void setSelected(PurifierWorkMode selected) {
        int index = 0;
        for (int i = 0; i < speeds.length; i++) {
            // Equal values match even when the objects differ. A null selection, or no match,
            // leaves index 0, and an empty array still opens at 0.
            if (selected != null && Objects.equals(speeds[i].value, selected.value)) {
                index = i;
                break;
            }
        }
        open(index);
    }
}
