/*
 * List item for a device group that copies the group's name, id and enabled flag. It builds child
 * items as it is created. An empty group gets one placeholder BaseItem(6). Otherwise each device
 * gets a DeviceViewModel, with view type 12 remapped to 14 and anything else to 13. The last child
 * is then marked selected. Equality and hashing depend only on the name.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.philips.ph.homecare.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeviceGroupItem extends BaseItem {
    /**
     * Never empty once the constructor finishes, because either the placeholder or at least one
     * device is added.
     */
    public ArrayList devices = new ArrayList();
    public boolean enabled = true;
    public String id;
    public String name;
    public boolean selected;

    public DeviceGroupItem(DeviceGroup deviceGroup) {
        super(0, 1, null);
        setViewType(3);
        this.name = deviceGroup.getName();
        this.id = deviceGroup.getId();
        this.enabled = deviceGroup.isEnabled();
        ArrayList deviceBeans = deviceGroup.getDevices();
        if (Utils.isListEmpty(deviceBeans)) {
            // The placeholder keeps the list non-empty, so the final last-element selection always
            // has an element to mark.
            this.devices.add(new BaseItem(6));
        } else {
            Iterator it = deviceBeans.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                BaseItem deviceViewModel = new DeviceViewModel((DeviceBean) next);
                // Example: a device whose model reports type 12 becomes 14; one reporting 3
                // becomes 13.
                if (deviceViewModel.getViewType() == 12) {
                    deviceViewModel.setViewType(14);
                } else {
                    deviceViewModel.setViewType(13);
                }
                this.devices.add(deviceViewModel);
            }
        }
        ((BaseItem) kotlin.collections.CollectionsKt.last(this.devices)).setSelected(true);
    }

    public final ArrayList getDevices() {
        return this.devices;
    }

    public final String getName() {
        return this.name;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean isDisabled() {
        // Reports the inverse of the enabled flag copied from the group.
        return !this.enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only name, so equal items share a hash.
        return this.name.hashCode();
    }

    public final BaseItem getDevice(int position) {
        // Out-of-range positions return null instead of throwing.
        if (Utils.isListIndexOutOfRange(this.devices, position)) {
            return null;
        }
        return (BaseItem) this.devices.get(position);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        Class<?> cls = other != null ? other.getClass() : null;
        // A null other gives a null class and fails this check. Subclasses also fail, because the
        // class must match exactly.
        if (!Intrinsics.areEqual(DeviceGroupItem.class, cls)) {
            return false;
        }
        DeviceGroupItem deviceGroupItem = (DeviceGroupItem) other;
        if (!Intrinsics.areEqual(this.name, deviceGroupItem.name)) {
            return false;
        }
        return true;
    }
}
