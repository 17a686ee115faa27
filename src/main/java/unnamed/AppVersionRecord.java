/*
 * Maps one row of the app-version table into plain fields, read once from the cursor.
 */
package unnamed;

import android.database.Cursor;

/**
 * One row of t_app_version: a version the app has run as, when it was first opened and how often.
 */
public final class AppVersionRecord {
    public String version;
    public int code;
    public String firstOpenDate;
    public int openCount;

    /**
     * Reads the row the cursor points at now, so the caller must already have moved it onto a row.
     * Columns are found by name ("name", "code", "first_open_date", "open_count"), not by
     * position.
     */
    public AppVersionRecord(Cursor c) {
        this.version = c.getString(c.getColumnIndex("name"));
        this.code = c.getInt(c.getColumnIndex("code"));
        this.firstOpenDate = c.getString(c.getColumnIndex("first_open_date"));
        this.openCount = c.getInt(c.getColumnIndex("open_count"));
    }

    public String getVersion() {
        return version;
    }

    public String getFirstOpenDate() {
        return firstOpenDate;
    }

    public int getOpenCount() {
        return openCount;
    }
}
