/*
 * Builds rows of the schedule list that are not schedules, from a type and a string resource id,
 * and gives them the ScheduleItem operations.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A row of the schedule list that is not a schedule: a section title (type 1) or the footer
 * button (type 2), with its text in nameResId.
 */
public final class ListEntry extends ScheduleItem {
    public ListEntry(int type, int nameResId) {
        this.type = type;
        this.nameResId = nameResId;
    }

    // The row carries no command, so it serializes to an empty object.
    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public ScheduleItem copy() {
        // A new entry with the same type and text, so changing the copy leaves this row alone.
        return new ListEntry(type, nameResId);
    }
}
