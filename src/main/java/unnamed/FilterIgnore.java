/*
 * Reads one ignored-alert row from a cursor positioned on it and answers whether it covers a given
 * device and filter type.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * One row of t_filter_ignore: the user closed the filter alert of one filter type on one device at
 * closeTime (ms since the epoch).
 */
public class FilterIgnore {
    public final String deviceId;
    public final String type;
    public final long closeTime;

    public FilterIgnore(Cursor c) {
        this.deviceId = c.getString(c.getColumnIndex("device_id"));
        this.type = c.getString(c.getColumnIndex("type"));
        this.closeTime = c.getLong(c.getColumnIndex("close_time"));
    }

    public boolean matches(String deviceId, String type) {
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(this.deviceId, deviceId) && TextUtils.equals(this.type, type);
    }

    /** Milliseconds since the alert was closed. */
    public long getAge() {
        // Closed at 1,000 ms and read at 61,000 ms gives 60,000.
        return System.currentTimeMillis() - closeTime;
    }
}
