/*
 * A ScheduleItem placeholder that keeps only an id and a code. Label, value and JSON are null, and
 * every type, equality and state check answers false. As a result it never matches or equals
 * another item, not even its own copy.
 */
package unnamed;

import org.json.JSONObject;

public class NullableItem extends ScheduleItem {
    public NullableItem(int id, int code) {
        super(id);
        this.code = code;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public boolean matchesType(int type) {
        return false;
    }

    @Override
    public boolean isEqualTo(ScheduleItem other) {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }


    @Override
    public ScheduleItem copy() {
        return new NullableItem(this.id, this.code);
    }
}
