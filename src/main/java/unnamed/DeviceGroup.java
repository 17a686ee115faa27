/*
 * Holds one dashboard group, built either in code with its device list, or from a database cursor
 * row, which leaves devices null until setDevices is called.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * A named group of appliances on the dashboard (a row of t_device_group and the devices filed
 * under it). The group "default_group" holds the ungrouped devices.
 */
public class DeviceGroup {
    public String id;
    public String name;
    public int orderIndex;
    public boolean enabled = true;
    public ArrayList devices;

    public DeviceGroup(String id, String name, ArrayList devices) {
        this.id = id;
        this.name = name;
        this.devices = devices;
    }

    public DeviceGroup(Cursor c) {
        // The cursor must be positioned on a row that has these columns. enabled stays true unless
        // the folded column holds exactly the text "true", so a null value counts as not folded.
        this.id = c.getString(c.getColumnIndex("_id"));
        this.name = c.getString(c.getColumnIndex("name"));
        this.orderIndex = c.getInt(c.getColumnIndex("order_index"));
        // A folded group is shown collapsed, with its devices disabled.
        this.enabled = !"true".equals(c.getString(c.getColumnIndex("folded")));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public boolean isDefault() {
        // Identified by id alone; the name plays no part.
        return "default_group".equals(id);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList getDevices() {
        return devices;
    }

    public void setDevices(ArrayList devices) {
        this.devices = devices;
    }
}
