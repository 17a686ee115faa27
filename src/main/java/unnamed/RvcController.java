/*
 * Wraps one robot vacuum for a screen. The constructor picks a device manager, looks up the device
 * by the bean's deviceId and, if one is found, registers listeners, starts discovery, requests
 * schedules and arms a 10-second timeout. The three inner listeners update the shared devicePort
 * field and the schedules list, then forward events to the single Listener. applyMode sets a
 * pending flag that the next single-schedule reply consumes to write back an enabled state.
 * release cancels the timeout, unregisters listeners and clears references, so other methods
 * should not be called after it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.DevicePortProperties;
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.cdp.dicommclient.port.common.SchedulePortListener;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.bean.BrandBean;
import com.philips.ph.homecare.bean.DeviceBean;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.murata.port.RobotPort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Drives one robot vacuum, looked up by the bean's deviceId. It registers listeners, requests
 * schedules and reports back through Listener. Call release() when done.
 */
public final class RvcController implements PairingSetup {
    /**
     * Current device object. It is replaced in place whenever the manager reports an equal
     * instance as attached, changed or connected, so read it fresh rather than caching it. It is
     * null when the constructor found no device for the id.
     */
    public RvcAppliance devicePort;
    public DeviceBean device;
    public DeviceManager portManager;
    public ConnectionListener connectionListener;
    public ScheduleListener scheduleListener;
    public PortUpdateListener portListener;
    public Listener listener;
    public HomeCareDatabase analytics;

    /**
     * Set by applyMode and cleared by the first non-null single schedule that arrives; while it is
     * set, that schedule is written back with scheduleEnabled.
     */
    public boolean awaitingSchedule;
    public boolean scheduleEnabled;
    /**
     * Filled only by onSchedulesReceived. The same instance is handed to
     * Listener.onSchedulesLoaded, so the listener sees later replacements of its contents.
     */
    public final ArrayList schedules;
    public TimeoutHandler timeoutHandler;

    /**
     * Static accessors that take the controller explicitly; they read and write the same fields as
     * the instance methods.
     */
    public static final DeviceManager getPortManagerOf(RvcController controller){
        return controller.portManager;
    }

    public static final RvcAppliance getDevicePortOf(RvcController controller) {
        return controller.devicePort;
    }

    public static final Listener getListenerOf(RvcController controller) {
        return controller.listener;
    }

    public static final boolean isAwaitingScheduleOf(RvcController controller) {
        return controller.awaitingSchedule;
    }

    public static final boolean isScheduleEnabledOf(RvcController controller) {
        return controller.scheduleEnabled;
    }

    public static final ArrayList getSchedulesOf(RvcController controller) {
        return controller.schedules;
    }

    public static final void setDevicePortOf(RvcController controller, RvcAppliance devicePort) {
        controller.devicePort = devicePort;
    }

    public static final void setAwaitingScheduleOf(RvcController controller, boolean awaitingSchedule) {
        controller.awaitingSchedule = awaitingSchedule;
    }

    @Override
    public void release() {
        this.timeoutHandler.cancelTimeout();
        // Unregistering reads the current listener and device fields, so it must run before they
        // are nulled below.
        this.unregisterListeners();
        this.listener = null;
        this.device = null;
        this.timeoutHandler = null;
        this.analytics = null;
        this.devicePort = null;
        this.portManager = null;
        this.portListener = null;
        this.connectionListener = null;
    }

    public final RvcAppliance getDevicePort() {
        return this.devicePort;
    }

    /**
     * Prefers the device's own name and falls back to the bean's display name when there is no
     * device or its name is null.
     */
    public final String getDeviceName() {
        String ret = null;
        Device2 devicePort = this.devicePort;
        if (devicePort != null) {
            ret = devicePort.getName();
            if (ret != null) {
                return ret;
            }
        }

        DeviceBean deviceBean = this.device;
        return deviceBean.displayName;
    }

    public final String getHelpUrl() {
        String format = "https://help.example/app/%s/purifier_connectivity_issue.html";
        // The single %s is filled with the app's language code; for example, a code of en gives a
        // path segment /app/en/.
        Object[] args = new Object[]{App.Companion.getInstance().getLanguageCode()};
        String url = String.format(format, Arrays.copyOf(args, args.length));
        return url;
    }

    public final HomeCareDatabase getAnalytics() {
        return this.analytics;
    }

    public final String getProductName() {
        // Looks up the model configuration by the device's model name and returns null when the
        // configuration has no entry; devicePort must be non-null here and in getProductModel.
        ModelBean productInfo = AppConfig.Companion.getInstance().getModel(this.devicePort.getModelName());
        return productInfo != null ? productInfo.getName() : null;
    }

    public final String getProductModel() {
        ModelBean productInfo = AppConfig.Companion.getInstance().getModel(this.devicePort.getModelName());
        return productInfo != null ? productInfo.getModel() : null;
    }

    public final String getProductId() {
        String productId = this.devicePort.getDeviceId();
        // When the device has no id, the brand's support URL is returned instead, so the result
        // may be a URL rather than an id.
        if (productId == null) {
            BrandBean brand = AppConfig.Companion.getInstance().getPhilipsBrand();
            productId = brand != null ? brand.supportUrl : null;
        }

        return productId;
    }

    /**
     * The manager listener is always added; the schedule and port listeners are added only when a
     * device exists.
     */
    public final void registerListeners() {
        this.connectionListener = new ConnectionListener();
        this.portManager.addDeviceStateListener(this.connectionListener);
        if (this.devicePort != null) {
            this.scheduleListener = new ScheduleListener();
            this.portListener = new PortUpdateListener();
            this.devicePort.addScheduleListener(this.scheduleListener);
            this.devicePort.addListener(this.portListener);
        }

    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is written immediately: this requests details for the given container, and
     * ScheduleListener.onScheduleReceived applies the flag when the reply arrives.
     */
    public final void applyMode(boolean enable, int container) {
        this.awaitingSchedule = true;
        this.scheduleEnabled = enable;
        this.devicePort.requestScheduleDetails(container);
    }

    /**
     * Each removal is guarded, so this also works when the constructor found no device and only
     * the manager listener was registered.
     */
    public final void unregisterListeners() {
        if (this.portManager != null) {
            this.portManager.removeDeviceStateListener(this.connectionListener);
        }

        if (this.devicePort != null) {
            this.devicePort.removeScheduleListener(this.scheduleListener);
        }

        if (this.devicePort != null) {
            this.devicePort.removeListener(this.portListener);
        }

    }

    public RvcController(DeviceBean device) {
        super();
        this.schedules = new ArrayList();
        this.device = device;
        this.timeoutHandler = new TimeoutHandler();
        App.Companion appCompanion = App.Companion;
        this.analytics = HomeCareDatabase.getInstance(appCompanion.getInstance());
        App app = appCompanion.getInstance();
        DeviceManager manager = DeviceManager.getInstance();
        // The shared manager instance is used if present; otherwise one is obtained from the
        // registry's main service for the app.
        if (manager == null) {
            manager = DeviceRegistry.Companion.getInstance().getMainService(app);
        }
        this.portManager = manager;
        Device2 port = portManager.getDevice(device.deviceId);
        // With no matching device the constructor stops here: no listeners, discovery, schedule
        // request or timeout, and devicePort stays null.
        if (port == null) {
            return;
        }

        this.devicePort = (RvcAppliance)port;
        this.registerListeners();
        // Listeners are registered before discovery starts, so attach and connect events it
        // produces reach ConnectionListener.
        this.portManager.startDiscovery();
        if (this.devicePort != null) {
            this.devicePort.requestSchedules();
        }

        this.timeoutHandler.scheduleTimeout();
    }

    /**
     * Reports a timeout when the device is not connected and ready within 10 seconds.
     */
    public final class TimeoutHandler extends Handler {
        /**
         * The what code used both to post and to cancel the timeout message.
         */
        public final int timeoutMessage = 1;

        public final void cancelTimeout() {
            this.removeMessages(this.timeoutMessage);
        }

        public final void scheduleTimeout() {
            // Calling this again before the message fires queues a second message rather than
            // replacing the first.
            this.sendEmptyMessageDelayed(this.timeoutMessage, 10000L);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reports onDisconnected if the device is missing, not connected or its port is not
            // ready; nothing happens for other message codes or when no listener is set.
            if (msg.what == this.timeoutMessage && (RvcController.this.devicePort == null
                    || !RvcController.this.devicePort.isConnected() || !RvcController.this.devicePort.isPortReady()) && RvcController.this.listener != null) {
                RvcController.this.listener.onDisconnected();
            }

        }
    }

    /**
     * Tracks state changes of the controlled device.
     */
    public final class ConnectionListener implements DeviceStateListener {

        @Override
        public void onDeviceAttached(UnsupportedAppliance device) {
            // Matching is by equality, not identity, so the incoming instance replaces the stored
            // one and subscriptions start on it before the manager refreshes its devices.
            if (Objects.equals(device, RvcController.this.devicePort)) {
                RvcController.this.devicePort = (RvcAppliance)device;
                RvcController.this.devicePort.startSubscriptions();
                RvcController.this.portManager.refreshDevices();
            }
        }

        /**
         * Only swaps in the incoming instance: attaching refreshes every device, which would come
         * back here.
         */
        @Override
        public void onDeviceChanged(UnsupportedAppliance device) {
            if (Objects.equals(device, RvcController.this.devicePort)) {
                RvcController.this.devicePort = (RvcAppliance)device;
            }
        }

        @Override
        public void onDeviceConnected(UnsupportedAppliance device) {
            // Only an instance that is not disconnected is adopted; subscriptions then restart on
            // it and the listener is told to refresh.
            if (Objects.equals(device, RvcController.this.devicePort) && !device.isDisconnected()) {
                RvcController.this.devicePort = (RvcAppliance)device;
                RvcController.this.devicePort.startSubscriptions();
                if (RvcController.this.listener != null) {
                    RvcController.this.listener.onRefreshed();
                }
            }

        }
    }

    public final class ScheduleListener implements SchedulePortListener {

        @Override
        public void onError(int errorCode) {
            // Errors are only logged. awaitingSchedule is left as it is, so after a failed request
            // the flag stays set for the next single schedule.
            Logger.error("Vacuum Control", "DEBUG---Philips - onError - " + errorCode, null);
        }

        @Override
        public void onSchedulesReceived(List schedules) {
            // The list is cleared before adding, so it mirrors only the latest reply. A reply that
            // Utils.isListEmpty treats as empty leaves the list empty, and the listener is still
            // notified.
            RvcController.this.schedules.clear();
            if (!Utils.isListEmpty(schedules)) {
                RvcController.this.schedules.addAll((Collection)schedules);
            }

            if (RvcController.this.listener != null) {
                RvcController.this.listener.onSchedulesLoaded(RvcController.this.schedules);
            }

        }

        @Override
        public void onScheduleReceived(ScheduleListPortInfo schedule) {
            Logger.debug("Vacuum Control", "DEBUG---Philips - onScheduleReceived");
            // When a change is pending, the flag is cleared first so only one schedule is written
            // per applyMode. Any other schedule, or a null one, triggers a fresh request for the
            // full list.
            if (RvcController.this.awaitingSchedule && schedule != null) {
                RvcController.this.awaitingSchedule = false;
                schedule.setEnabled(RvcController.this.scheduleEnabled);
                RvcController.this.devicePort.updateSchedule(schedule);
            } else {
                RvcController.this.devicePort.requestSchedules();
            }

        }
    }

    public final class PortUpdateListener implements Device2.DeviceListener {

        @Override
        public void onPortChanged(Device2 device, DICommPort port) {
            String tag = "Vacuum Control";
            Logger.debug(tag, "DEBUG---Philips - onPortUpdate - ".concat(port.getClass().getSimpleName()));
            // DevicePort changes forward their properties when present, and a RobotPort change
            // asks the listener to refresh everything; other port types are only logged.
            if (port instanceof DevicePort) {
                DevicePortProperties properties = ((DevicePort)port).getPortProperties();
                if (properties != null && RvcController.this.listener != null) {
                    RvcController.this.listener.onPropertiesChanged(properties);
                }
            } else if (port instanceof RobotPort && RvcController.this.listener != null) {
                RvcController.this.listener.refreshAll();
            }

        }

        @Override
        public void onNameChanged(Device2 device, String name) {
            // The new name is stored against the device's cppId before the listener hears of it;
            // storing is skipped when analytics has been cleared by release.
            HomeCareDatabase database = RvcController.this.getAnalytics();
            if (database != null) {
                database.updateDeviceName(name, device.getCppId());
            }

            if (RvcController.this.listener != null) {
                RvcController.this.listener.onTitleChanged(name);
            }

        }
    }

    /**
     * Every call site checks the listener for null first, so a controller without a listener
     * updates its state silently.
     */
    public interface Listener {

        void refreshAll();

        void onTitleChanged(String title);

        void onSchedulesLoaded(ArrayList<ScheduleListPortInfo> schedules);

        void onRefreshed();

        void onPropertiesChanged(DevicePortProperties properties);

        void onDisconnected();
    }

    public final String getSupportUrl() {
        BrandBean brand = AppConfig.Companion.getInstance().getPhilipsBrand();
        // Returns null when the configuration has no brand.
        return brand != null ? brand.supportUrl : null;
    }

    public final String getMaintenanceBuyUrl() {
        // Chained null checks: a missing device, model or product each yields null, and
        // getFilterBuyUrl follows the same path for the filter product.
        DeviceInfo model = this.devicePort != null ? this.devicePort.getDeviceModel() : null;
        DeviceInfo.ProductInfo product = model != null ? model.getAccessoryProduct() : null;
        return product != null ? product.purchaseUrl : null;
    }

    public final String getFilterBuyUrl() {
        DeviceInfo model = this.devicePort != null ? this.devicePort.getDeviceModel() : null;
        DeviceInfo.ProductInfo product = model != null ? model.getFilterProduct() : null;
        return product != null ? product.purchaseUrl : null;
    }
}
