/*
 * Manages schedules in the cloud sync client for the appliance identified by key. Each action
 * calls the client taken from DeviceRegistry at construction and reports back through the view.
 * Create and update report through onPowerChanged, delete through onDeviceStatus, and listing
 * through onListUpdated. release drops the client and key, so no action may run after it.
 */
package unnamed;

import com.philips.ph.homecare.App;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemTask extends ImagePresenter {
    public MxchipCloudClient service;
    public String key;

    public ItemTask(String key, ImagePresenter.ImageView2 view) {
        super(view);
        view.getClass();
        this.key = key;
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        registry.getClass();
        // The sync client is created on first use, with the application as its context.
        this.service = registry.getSyncClient(App.Companion.getInstance());
    }

    /**
     * Shared by onBind and bindItem, so create and update report the same way:
     * onPowerChanged(true, null) on success, or false with the ApiError on failure.
     */
    public final class ItemCallback extends BindCallback {
        @Override
        public void onError(ApiError error) {
            ItemTask.this.getView().onPowerChanged(false, error);
        }

        public void handleResult(ScheduleItem result) {
            result.getClass();
            ItemTask.this.getView().onPowerChanged(true, null);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((ScheduleItem) result);
        }
    }

    @Override
    public void release() {
        // After this, later calls reach service.getClass() and throw NullPointerException.
        this.service = null;
        this.key = null;
    }

    @Override
    public void onBind(ScheduleItem device) {
        device.getClass();
        ItemCallback callBack = new ItemCallback();
        MxchipCloudClient client = this.service;
        client.getClass();
        client.createSchedule(device, callBack);
    }

    @Override
    public void onUnbind(ScheduleItem device) {
        device.getClass();
        BindCallback bindCallback = new BindCallback() {
            @Override
            public void onError(ApiError error) {
                ItemTask.this.getView().onDeviceStatus(false, error);
            }

            public void handleResult(String result) {
                result.getClass();
                ItemTask.this.getView().onDeviceStatus(true, null);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
            }
        };
        MxchipCloudClient client = this.service;
        client.getClass();
        // Only the schedule's id is sent for the delete.
        client.deleteSchedule(device.id, bindCallback);
    }

    @Override
    public DeviceControl getDeviceModel() {
        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        registry.getClass();
        BaseAppliance3 appliance = registry.getRecordStore(App.Companion.getInstance()).getApplianceById(this.key);
        // Throws NullPointerException when no appliance has this key, and ClassCastException when
        // it is not a BaseAirPurifierModel.
        appliance.getClass();
        return (BaseAirPurifierModel) appliance;
    }

    @Override
    public String getName() {
        // The name is the current time in milliseconds, so each call returns a new value.
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void refresh() {
        MxchipCloudClient client = this.service;
        client.getClass();
        client.listSchedules(this.key, new BindCallback() {
            @Override
            public void onError(ApiError error) {
                // A failure still updates the view, with an empty list and the error text, or null
                // when there is no error.
                ItemTask.this.getView().onListUpdated(new ArrayList(), false, error != null ? error.toString() : null);
            }

            public void handleResult(ArrayList result) {
                result.getClass();
                Iterator iterator = result.iterator();
                iterator.getClass();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    next.getClass();
                    // Each element must be a Schedule, and applyIcon runs on all of them before
                    // the view gets the list.
                    Schedule schedule = (Schedule) next;
                    ItemTask.this.applyIcon(schedule);
                }
                ItemTask.this.getView().onListUpdated(result, true, null);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((ArrayList) result);
            }
        });
    }

    @Override
    public void bindItem(ScheduleItem item) {
        item.getClass();
        ItemCallback callBack = new ItemCallback();
        MxchipCloudClient client = this.service;
        client.getClass();
        client.updateSchedule(item, callBack);
    }
}
