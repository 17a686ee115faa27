/*
 * Presenter that keeps one device's task schedules in step with a remote service client and
 * reports results to its view. The constructor finds the appliance for deviceId through
 * DeviceRegistry and compares its time zone with the system default. When no zone is known yet, it
 * listens for state changes so onStateChanged can repeat the check. refresh lists, onBind creates,
 * bindItem updates and onUnbind deletes schedules, each reporting success or an ApiError to the
 * view on the Android main thread. release removes the listener and clears device and client, so
 * nothing that uses them should follow it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.icu.util.TimeZone;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;
import com.philips.cl.daconnect.iot.DaIoTServiceClient;
import com.philips.cl.daconnect.iot.model.DeviceTaskSchedule;
import com.philips.cl.daconnect.iot.model.DeviceTaskScheduleParams;
import com.philips.cl.daconnect.iot.model.TaskConfiguration;
import com.philips.cl.daconnect.iot.model.TaskSchedule;
import com.philips.cl.daconnect.iot.model.TaskScheduleId;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SchedulePresenter extends ImagePresenter implements PdaAppliance.StateListener {

    public final String deviceId;

    public DaIoTServiceClient client;

    /**
     * This is null when no appliance matched deviceId, and again after release.
     */
    public AbstractPhilipsAirDevice device;

    public SchedulePresenter(
            String deviceId,
            ImagePresenter.ImageView2 view
    ) {
        super(view);
        Intrinsics.checkNotNull(deviceId);
        Intrinsics.checkNotNull(view);
        this.deviceId = deviceId;
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        PdaClient pdaClient = registry.getAuthProvider();
        client = pdaClient.getServiceClient();
        PdaAppliance pdaAppliance = pdaClient.findAppliance(deviceId);
        if (pdaAppliance != null) {
            // The cast assumes the registry returns this device type; any other type throws
            // ClassCastException.
            device = (AbstractPhilipsAirDevice) pdaAppliance;
            String applianceTimezone = device.getTimezoneIdentifier();
            // Without a zone there is nothing to compare yet, so the listener defers the check to
            // onStateChanged.
            if (applianceTimezone == null) {
                device.addListener(this);
            } else {
                String currentId = TimeZone.getDefault().getID();
                // Only a mismatch reaches the view, with the appliance zone first and the system
                // zone second.
                if (!Intrinsics.areEqual(applianceTimezone, currentId)) {
                    getView().onValueChanged(applianceTimezone, currentId);
                }
            }
        }
    }

    @Override
    public void onStateChanged(PdaAppliance pdaAppliance, DeviceState deviceState) {
        Intrinsics.checkNotNull(pdaAppliance);

        Intrinsics.checkNotNull(deviceState);

        String applianceTimezone = pdaAppliance.getTimezoneIdentifier();
        // There is still no zone, so this waits for a later state change; the listener stays
        // registered until release.
        if (applianceTimezone == null) {
            return;
        }
        
        String currentId = TimeZone.getDefault().getID();
        if (!Intrinsics.areEqual(applianceTimezone, currentId)) {
            getView().onValueChanged(applianceTimezone, currentId);
        }
    }

    /**
     * This callback and the next two only check their arguments for null and otherwise do nothing.
     */
    @Override
    public void onDisconnected(PdaAppliance pdaAppliance) {
        Intrinsics.checkNotNull(pdaAppliance);
    }

    @Override
    public void onNameChanged(PdaAppliance pdaAppliance, String name) {
        Intrinsics.checkNotNull(pdaAppliance);
        Intrinsics.checkNotNull(name);
    }

    @Override
    public void onPortChanged(PdaAppliance pdaAppliance, Port port) {
        Intrinsics.checkNotNull(pdaAppliance);
        Intrinsics.checkNotNull(port);
    }

    @Override
    public void release() {
        // The null check covers a presenter whose deviceId matched no appliance.
        if (device != null) {
            device.removeListener(this);
        }
        device = null;
        client = null;
    }

    @Override
    public void onBind(ScheduleItem item) {
        Intrinsics.checkNotNull(item);
        boolean isEnabled = item.isEnabled();
        TaskConfiguration configuration = new TaskConfiguration(isEnabled, true, true);
        // getName yields a fresh millisecond-based id, so each create call starts a new group.
        String groupId = getName();
        // Unlike in onUnbind and bindItem, this cast is unchecked, so the item must be a
        // TaskScheduleItem.
        String description = ((TaskScheduleItem) item).getDescription();
        Intrinsics.checkNotNull(description);
        Map attributes = item.params;
        Intrinsics.checkNotNull(attributes);
        assert device != null;
        String deviceId = device.getDeviceId();
        DeviceTaskScheduleParams deviceTaskScheduleParams = new DeviceTaskScheduleParams(
                groupId,
                configuration,
                description,
                attributes,
                new DeviceId(deviceId),
                "Control");
        assert client != null;
        
        // Results are observed on the main thread because the callbacks update the view. A failure
        // carries the throwable's message inside an ApiError.
        client.createDeviceTaskSchedule(deviceTaskScheduleParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        taskScheduleId -> {
                            Intrinsics.checkNotNull(taskScheduleId.getValue());
                            getView().onPowerChanged(true, null);
                        },
                        throwable -> {
                            Intrinsics.checkNotNull(throwable);
                            getView().onPowerChanged(false, new ApiError(2, -1, throwable.getMessage(), "Create schedule failed"));
                        });
    }

    @Override
    public void onUnbind(ScheduleItem item) {
        Intrinsics.checkNotNull(item);
        // Items that are not a TaskScheduleItem are ignored, with no view callback.
        if (!(item instanceof TaskScheduleItem)) {
            return;
        }
        DeviceTaskSchedule deviceTaskSchedule = ((TaskScheduleItem) item).getSchedule();
        assert client != null;
        assert deviceTaskSchedule != null;
        client.deleteDeviceTaskSchedule(deviceTaskSchedule)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> getView().onDeviceStatus(true, null),
                        throwable -> {
                            Intrinsics.checkNotNull(throwable);
                            getView().onDeviceStatus(false, new ApiError(2, -1, throwable.getMessage(), "Delete schedule failed"));
                        });
    }

    @Override
    public DeviceControl getDeviceModel() {
        return device;
    }

    @Override
    public String getName() {
        // For example, at 12345 ms since the epoch this returns "12345"; two calls in the same
        // millisecond give the same id.
        String groupId = String.valueOf(System.currentTimeMillis());
        Logger2.logInfo("ScheduleESP", "New GroupId = " + groupId);
        return groupId;
    }

    @Override
    public void refresh() {
        assert client != null;
        // This lists by the stored deviceId rather than device.getDeviceId, so it works even when
        // device is null; client must still be set.
        client.getDeviceTaskSchedules_lpqZl_U(this.deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        schedules -> {
                            Intrinsics.checkNotNull(schedules);
                            ArrayList items = new ArrayList();
                            for (DeviceTaskSchedule schedule : schedules) {
                                TaskScheduleItem item = new TaskScheduleItem(schedule);
                                applyIcon(item);
                                items.add(item);
                            }
                            // Local devices get a default schedule for each missing type pair
                            if (device instanceof LocalDevice) {
                                // Example: the server returns types 1 and 3 for a LocalDevice.
                                // Pair 7/8 is missing, so a type 8 default at 21:45 is added,
                                // while 1/2 and 3/4 are already covered, giving three items.
                                if (!hasScheduleType(items, 7, 8)) {
                                    items.add(buildDefaultSchedule(8));
                                }
                                if (!hasScheduleType(items, 1, 2)) {
                                    items.add(buildDefaultSchedule(2));
                                }
                                if (!hasScheduleType(items, 3, 4)) {
                                    items.add(buildDefaultSchedule(4));
                                }
                            }
                            // Sorting happens after the defaults are appended, so they are ordered
                            // along with the fetched items.
                            ListSorter.sort(items);
                            getView().onListUpdated(items, true, null);
                        },
                        throwable -> {
                            Intrinsics.checkNotNull(throwable);
                            // On failure the view still gets a list, which is empty, together with
                            // the formatted error text.
                            getView().onListUpdated(new ArrayList(), false, "List schedule failed," + ExceptionFormatter.format(throwable));
                        });
    }

    @Override
    public void bindItem(ScheduleItem item) {
        Intrinsics.checkNotNull(item);
        if (!(item instanceof TaskScheduleItem)) {
            return;
        }
        TaskScheduleItem taskScheduleItem = (TaskScheduleItem) item;
        boolean isEnabled = taskScheduleItem.isEnabled();
        TaskConfiguration configuration = new TaskConfiguration(isEnabled, true, true);
        // An update keeps the item's existing id and zone, and both must be non-null; the label
        // comes from the item's flag field.
        String id = taskScheduleItem.getId();
        Intrinsics.checkNotNull(id);
        String label = item.flag;
        String zone = taskScheduleItem.getZone();
        Intrinsics.checkNotNull(zone);
        String description = taskScheduleItem.getDescription();
        Map attributes = item.params;
        TaskSchedule schedule = new TaskSchedule(
                new TaskScheduleId(id),
                label,
                configuration,
                zone,
                description,
                attributes);
        assert device != null;
        String deviceId = device.getDeviceId();
        // The schedule is tied to the id from device.getDeviceId, so device must be set.
        DeviceTaskSchedule deviceTaskSchedule = new DeviceTaskSchedule(schedule, new DeviceId(deviceId));
        assert client != null;
        client.updateDeviceTaskSchedule(deviceTaskSchedule)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> getView().onPowerChanged(true, null),
                        throwable -> {
                            Intrinsics.checkNotNull(throwable);
                            getView().onPowerChanged(false, new ApiError(2, -1, throwable.getMessage(), "Update schedule failed"));
                        });
    }

    @Override
    public void checkName(String id) {
        Intrinsics.checkNotNull(id);
        // This is ignored after release or when no appliance matched.
        if (device != null) {
            device.updateTimeZone(id);
        }
    }

    /**
     * Returns true as soon as one item has either type, and an empty list returns false without
     * looping. Every element is cast to TaskScheduleItem, which holds for the lists built in
     * refresh.
     */
    public final boolean hasScheduleType(ArrayList items, int type1, int type2) {
        if (items.isEmpty()) {
            return false;
        }
        for (TaskScheduleItem item : (List<TaskScheduleItem>) items) {
            int type = item.getScheduleType();
            if (type != type1 && type != type2) {
                continue;
            }
            return true;
        }
        return false;
    }

    public final TaskScheduleItem buildDefaultSchedule(int scheduleType) {
        TaskScheduleItem item = new TaskScheduleItem(deviceId);
        item.scheduleType = 0;
        item.setEnabled(true);
        item.setCategory("Control");
        item.params.clear();
        item.params.put("", Integer.valueOf(scheduleType));
        // Start time per type pair: 1 or 2 gives 7:30, 3 or 4 gives 22:00, and 7 or 8 gives 21:45.
        // Other types keep whatever time the TaskScheduleItem constructor set.
        switch (scheduleType) {
            case 1:
            case 2:
                item.hour = 7;
                item.minute = 30;
                break;
            case 3:
            case 4:
                item.hour = 22;
                item.minute = 0;
                break;
            case 7:
            case 8:
                item.hour = 21;
                item.minute = 45;
                break;
            default:
                break;
        }
        item.setDescription("");
        item.repeatMode = 6;
        return item;
    }
}
