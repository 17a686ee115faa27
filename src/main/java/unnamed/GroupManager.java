/*
 * Edits appliance groups for the group screens: each change goes to the database, and then the
 * caller's in-memory lists are updated. The database is held from construction until release,
 * after which the other methods have no database to call. After each swap, device orders are
 * rewritten starting at 1 and group orders starting at 2.
 */
package unnamed;

import android.content.Context;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Appliance groups as the group screens edit them: every change is written to the database at
 * once, and the lists the screens show are changed in place to match.
 */
public final class GroupManager {
    private static final String DEFAULT_GROUP = "default_group";
    private HomeCareDatabase database;

    public GroupManager(Context context) {
        this.database = HomeCareDatabase.getInstance(context);
    }

    public final void release() {
        database = null;
    }

    public final ArrayList<DeviceGroup> getGroups() {
        // The cast needs the database to hand back an ArrayList.
        return (ArrayList<DeviceGroup>) database.getDeviceGroups();
    }

    public final DeviceGroup getGroup(String groupId) {
        return database.getDeviceGroup(groupId);
    }

    public final ArrayList<DeviceGroup> getOtherGroups(String groupId) {
        return (ArrayList<DeviceGroup>) database.getGroupsExcept(groupId);
    }

    // Only MXCHIP ("PMC") purifiers: the editor's cards bind them from ApplianceManager.
    public final ArrayList<DeviceBean> getAllDevices() {
        return (ArrayList<DeviceBean>) database.queryDevices("SELECT * FROM t_device WHERE platform=? ORDER BY order_index ASC", new String[]{"PMC"});
    }

    public final void createGroup(String name, ArrayList<DeviceBean> devices) {
        // A fresh random UUID becomes the group id, and the device list is copied, so later edits
        // to the caller's list do not reach the group.
        database.addDeviceGroup(new DeviceGroup(UUID.randomUUID().toString(), name, new ArrayList<>(devices)));
    }

    public final void updateGroup(DeviceGroup group) {
        database.renameGroup(group.getId(), group.getName());
    }

    public final void deleteGroup(DeviceGroup group) {
        database.deleteDeviceGroup(group.getId());
    }

    public final void removeGroup(DeviceGroup group) {
        deleteGroup(group);
    }

    // The devices leave the group for the default group.
    public final void removeDevices(DeviceGroup group, ArrayList<DeviceBean> devices) {
        // The database is changed first and the in-memory group second, so a throwing database
        // call leaves the list as it was.
        database.moveDevicesToGroupInTransaction(new ArrayList<>(devices), DEFAULT_GROUP);
        group.getDevices().removeAll(devices);
    }

    public final void moveDevices(DeviceGroup group, DeviceGroup target, ArrayList<DeviceBean> devices) {
        database.moveDevicesToGroupInTransaction(new ArrayList<>(devices), target.getId());
        group.getDevices().removeAll(devices);
    }

    public final void moveToNewGroup(DeviceGroup group, String name, ArrayList<DeviceBean> devices) {
        // Here the devices are only removed from the old group's list; the new group is stored
        // holding them.
        createGroup(name, devices);
        group.getDevices().removeAll(devices);
    }

    // The list is reordered in place and every device gets its new position as order.
    public final void reorderDevices(ArrayList<DeviceBean> devices, int from, int to) {
        // This is a swap, not a move: [A, B, C] with from 0 and to 2 becomes [C, B, A], with
        // orders 1, 2, 3.
        Collections.swap(devices, from, to);
        DeviceBean[] orders = devices.toArray(new DeviceBean[0]);
        for (int i = 0; i < orders.length; i++) {
            orders[i].orderIndex = i + 1;
        }
        database.updateDeviceOrders(orders);
    }

    // Orders start at 2, as the default group holds 1.
    public final void moveGroup(ArrayList<DeviceGroup> groups, int from, int to) {
        // [G1, G2, G3] with from 0 and to 1 becomes [G2, G1, G3], with orders 2, 3, 4.
        Collections.swap(groups, from, to);
        DeviceGroup[] orders = groups.toArray(new DeviceGroup[0]);
        for (int i = 0; i < orders.length; i++) {
            orders[i].orderIndex = i + 2;
        }
        database.updateGroupOrders(orders);
    }

    public final void setSwitchChecked(boolean checked) {
        // Only flips the app-wide analytics switch; nothing here touches groups.
        App.Companion.getInstance().setAnalyticsEnabled(checked);
    }
}
