/*
 * Defines a presenter base that holds a view callback and fills a schedule item's command type,
 * icon and name resources from the device model's mode tables. applyIcon chooses the table by what
 * the item carries: gear mode first, then work mode, otherwise a power icon. tryApplyImage does
 * the lookup and copy for work modes. Subclasses supply the device model, binding and refresh.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.philips.ph.homecare.R;

import java.util.ArrayList;

public abstract class ImagePresenter implements PairingSetup {
    public final ImageView2 view;

    public abstract void bindItem(ScheduleItem scheduleItem);

    public abstract DeviceControl getDeviceModel();

    public abstract String getName();

    public abstract void onBind(ScheduleItem scheduleItem);

    public abstract void onUnbind(ScheduleItem scheduleItem);

    public abstract void refresh();

    public interface ImageView2 {
        void onDeviceStatus(boolean success, ApiError error);

        void onListUpdated(ArrayList schedules, boolean success, String message);

        void onPowerChanged(boolean success, ApiError error);

        void onValueChanged(String oldTimeZoneId, String newTimeZoneId);
    }

    public ImagePresenter(ImageView2 view) {
        view.getClass();
        this.view = view;
    }

    public final ImageView2 getView() {
        return this.view;
    }

    public void checkName(String timeZoneId) {
        timeZoneId.getClass();
    }

    /**
     * Scans items in order and copies from the first one whose value equals the item's work mode
     * (null-safe equality), setting commandType to modeType. Returns false and leaves the item
     * untouched when nothing matches.
     */
    public final boolean tryApplyImage(ScheduleItem order, PurifierWorkMode[] items, int modeType) {
        Object workMode = order.getWorkMode();

        for (PurifierWorkMode x: items) {
            if (Intrinsics.areEqual(workMode, x.value)) {
                order.commandType = modeType;
                order.iconResId = x.extraCode;
                order.nameResId = x.getNameResId();
                return true;
            }
        }

        return false;
    }

    public final void applyIcon(ScheduleItem order) {
        order.getClass();
        DeviceControl deviceModel = getDeviceModel();
        // Without a device model the item keeps whatever resources it already had.
        if (deviceModel == null) {
            return;
        }

        if (order.hasGearMode()) {
            GearMode[] gearModes = deviceModel.getLevels();
            int mode = order.getGearMode();

            for (GearMode x: gearModes) {
                Object value = x.value;
                // Only Integer level values are compared. For example, gear mode 2 matches a level
                // whose value is Integer 2, which gives command type 1. If no level matches, the
                // item is left as it is.
                if (value instanceof Integer && mode == (((Number) value).intValue())) {
                    order.commandType = 1;
                    order.iconResId = x.extraCode;
                    order.nameResId = x.nameResId;
                    return;
                }
            }
        } else if (order.hasWorkMode()) {
            // Air purifiers try fan speed states (type 3) before mode controls (type 2), and other
            // devices try the reverse order, so when a value appears in both tables the device
            // kind decides which entry wins.
            if (getDeviceModel() instanceof AirPurifierDevice2) {
                PurifierWorkMode[] secondaryModes = deviceModel.getFanSpeedStates();
                secondaryModes.getClass();
                if (!tryApplyImage(order, secondaryModes, 3)) {
                    PurifierWorkMode[] primaryModes = deviceModel.getModeControls();
                    primaryModes.getClass();
                    tryApplyImage(order, primaryModes, 2);
                }
            } else {
                PurifierWorkMode[] primaryModes2 = deviceModel.getModeControls();
                primaryModes2.getClass();
                if (!tryApplyImage(order, primaryModes2, 2)) {
                    PurifierWorkMode[] secondaryModes2 = deviceModel.getFanSpeedStates();
                    secondaryModes2.getClass();
                    tryApplyImage(order, secondaryModes2, 3);
                }
            }
        } else {
            order.iconResId = R.drawable.philipspower;
        }
    }

}
