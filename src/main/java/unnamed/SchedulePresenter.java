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

    public AbstractAirDevice device;

    public SchedulePresenter(
            String deviceId,
            ImagePresenter.ImageView2 view
    ) {
        super(view);
        Checks2.checkNotNull(deviceId);
        Checks2.checkNotNull(view);
        this.deviceId = deviceId;
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        PdaClient pdaClient = registry.getAuthProvider();
        client = pdaClient.getServiceClient();
        PdaAppliance pdaAppliance = pdaClient.findAppliance(deviceId);
        if (pdaAppliance != null) {
            device = (AbstractAirDevice) pdaAppliance;
            String applianceTimezone = device.getTimezoneIdentifier();
            if (applianceTimezone == null) {
                device.addListener(this);
            } else {
                String currentId = TimeZone.getDefault().getID();
                if (!Intrinsics.areEqual(applianceTimezone, currentId)) {
                    getView().onValueChanged(applianceTimezone, currentId);
                }
            }
        }
    }

    @Override
    public void onStateChanged(PdaAppliance pdaAppliance, DeviceState deviceState) {
        Checks2.checkNotNull(pdaAppliance);

        Checks2.checkNotNull(deviceState);

        String applianceTimezone = pdaAppliance.getTimezoneIdentifier();
        if (applianceTimezone == null) {
            return;
        }
        
        String currentId = TimeZone.getDefault().getID();
        if (!Intrinsics.areEqual(applianceTimezone, currentId)) {
            getView().onValueChanged(applianceTimezone, currentId);
        }
    }

    @Override
    public void onDisconnected(PdaAppliance pdaAppliance) {
        Checks2.checkNotNull(pdaAppliance);
    }

    @Override
    public void onNameChanged(PdaAppliance pdaAppliance, String name) {
        Checks2.checkNotNull(pdaAppliance);
        Checks2.checkNotNull(name);
    }

    @Override
    public void onPortChanged(PdaAppliance pdaAppliance, Port port) {
        Checks2.checkNotNull(pdaAppliance);
        Checks2.checkNotNull(port);
    }

    @Override
    public void release() {
        if (device != null) {
            device.removeListener(this);
        }
        device = null;
        client = null;
    }

    @Override
    public void onBind(ScheduleItem item) {
        Checks2.checkNotNull(item);
        boolean isEnabled = item.isEnabled();
        TaskConfiguration configuration = new TaskConfiguration(true, true, !isEnabled);
        String groupId = getName();
        String description = ((TaskScheduleItem) item).getDescription();
        Checks2.checkNotNull(description);
        Map attributes = item.params;
        Checks2.checkNotNull(attributes);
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
        
        client.createDeviceTaskSchedule(deviceTaskScheduleParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        taskScheduleId -> {
                            Checks2.checkNotNull(taskScheduleId.getValue());
                            getView().onPowerChanged(true, null);
                        },
                        throwable -> {
                            Checks2.checkNotNull(throwable);
                            getView().onPowerChanged(false, new ApiError(2, -1, throwable.getMessage(), "Create schedule failed"));
                        });
    }

    @Override
    public void onUnbind(ScheduleItem item) {
        Checks2.checkNotNull(item);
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
                            Checks2.checkNotNull(throwable);
                            getView().onDeviceStatus(false, new ApiError(2, -1, throwable.getMessage(), "Delete schedule failed"));
                        });
    }

    @Override
    public DeviceControl getDeviceModel() {
        return device;
    }

    @Override
    public String getName() {
        String groupId = String.valueOf(System.currentTimeMillis());
        Logger2.logInfo("ScheduleESP", "New GroupId = " + groupId);
        return groupId;
    }

    @Override
    public void refresh() {
        assert client != null;
        client.getDeviceTaskSchedules_lpqZl_U(this.deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        schedules -> {
                            Checks2.checkNotNull(schedules);
                            ArrayList items = new ArrayList();
                            for (DeviceTaskSchedule schedule : schedules) {
                                TaskScheduleItem item = new TaskScheduleItem(schedule);
                                applyIcon(item);
                                items.add(item);
                            }
                            // Local devices get a default schedule for each missing type pair
                            if (device instanceof LocalDevice) {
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
                            ListSorter.sort(items);
                            getView().onListUpdated(items, true, null);
                        },
                        throwable -> {
                            Checks2.checkNotNull(throwable);
                            getView().onListUpdated(new ArrayList(), false, "List schedule failed," + ExceptionFormatter.format(throwable));
                        });
    }

    @Override
    public void bindItem(ScheduleItem item) {
        Checks2.checkNotNull(item);
        if (!(item instanceof TaskScheduleItem)) {
            return;
        }
        TaskScheduleItem taskScheduleItem = (TaskScheduleItem) item;
        boolean isActive = taskScheduleItem.isActive();
        boolean isRecurring = taskScheduleItem.isRecurring();
        TaskConfiguration configuration = new TaskConfiguration(isActive, true, isRecurring);
        String id = taskScheduleItem.getId();
        Checks2.checkNotNull(id);
        String label = item.flag;
        String zone = taskScheduleItem.getZone();
        Checks2.checkNotNull(zone);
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
        DeviceTaskSchedule deviceTaskSchedule = new DeviceTaskSchedule(schedule, new DeviceId(deviceId));
        assert client != null;
        client.updateDeviceTaskSchedule(deviceTaskSchedule)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> getView().onPowerChanged(true, null),
                        throwable -> {
                            Checks2.checkNotNull(throwable);
                            getView().onPowerChanged(false, new ApiError(2, -1, throwable.getMessage(), "Update schedule failed"));
                        });
    }

    @Override
    public void checkName(String id) {
        Checks2.checkNotNull(id);
        if (device != null) {
            device.convertTimeZone2(id);
        }
    }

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
