/*
 * Lets a view read and change whether notifications are enabled for one appliance, found by its
 * discovery id. The constructor takes the PdaClient from the DeviceRegistry singleton, looks up
 * the appliance, binds it and registers a state listener on it. start() fetches the remote
 * notification config and reports its enabled flag to the view. saveSettings() writes a new flag
 * and, once that succeeds, reports the same flag back. Failures go to the three logging handlers.
 * release() detaches the listener, disposes pending subscriptions and clears device, portListener
 * and sdk; start() and saveSettings() both dereference sdk.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;
import com.philips.cl.daconnect.notification.DaIoTNotificationClient;
import com.philips.cl.daconnect.notification.model.DeviceNotificationConfig;
import com.philips.cl.daconnect.notification.requestparams.UpdateNotificationConfigParams;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class AirNotificationS2Presenter extends AirNotificationPresenter {

    /**
     * Set once in the constructor and cleared in release(); start() and saveSettings() get the
     * notification client through it.
     */
    public PdaClient sdk;

    public AirNotificationPresenter.AirNotificationView callback;
    public AbstractPhilipsAirDevice device;

    /**
     * Each field holds only the latest subscription of its kind, which release() disposes.
     */
    public Disposable configDisposable;
    public Disposable enableDisposable;
    public Disposable disableDisposable;

    public Handler handler;
    public DeviceEventListener portListener;

    public AirNotificationS2Presenter(String deviceDiscoveryId, AirNotificationPresenter.AirNotificationView callback) {

        // Each getClass() call here and below works as a null check and throws
        // NullPointerException on a null argument.
        deviceDiscoveryId.getClass();
        callback.getClass();
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
        this.portListener = new DeviceEventListener();

        DeviceRegistry registry = DeviceRegistry.Companion.getInstance();
        registry.getClass();
        PdaClient pdaClient = registry.getAuthProvider();
        this.sdk = pdaClient;
        pdaClient.getClass();

        // When no appliance matches the id, device stays null, no listener is registered, and the
        // capability checks that read device report false.
        PdaAppliance deviceS2 = pdaClient.findAppliance(deviceDiscoveryId);
        if (deviceS2 != null) {
            // Assumes every appliance the client returns is an AbstractPhilipsAirDevice; any other type
            // throws ClassCastException.
            AbstractPhilipsAirDevice device = (AbstractPhilipsAirDevice) deviceS2;
            this.device = device;
            bindDevice(device);

            PdaAppliance appliance = device;
            appliance.getClass();
            DeviceEventListener listener = portListener;
            listener.getClass();
            // Registration must pair with the removeListener call in release(); without that call,
            // the appliance keeps a reference to this presenter's callback.
            appliance.addListener(listener);
        }
    }

    @Override
    public boolean isAiSupported() {
        return false;
    }

    @Override
    public boolean isHumiditySupported() {
        return false;
    }

    @Override
    public boolean isWaterSupported() {
        return false;
    }

    @Override
    public boolean isHealthSupported() {
        // Health and error features are reported for every appliance except a
        // NonControllableAppliance, including when getAppliance() returns null.
        return !(getAppliance() instanceof NonControllableAppliance);
    }

    @Override
    public boolean isErrorSupported() {
        return !(getAppliance() instanceof NonControllableAppliance);
    }

    @Override
    public boolean isControlAvailable() {
        DeviceControl device = getAppliance();
        return device != null ? device.isConnected() : false;
    }

    @Override
    public boolean isReadingSupported() {
        // Reads the device field rather than getAppliance(), so the result turns false as soon as
        // release() clears the field.
        PdaAppliance enabledDevice = device;
        return enabledDevice != null ? enabledDevice.isConnected() : false;
    }

    @Override
    public void start() {
        // With no appliance there is nothing to query, so no subscription is made and
        // configDisposable keeps its previous value.
        if (getAppliance() == null) {
            return;
        }
        PdaClient pdaClient = sdk;
        pdaClient.getClass();
        DaIoTNotificationClient client = pdaClient.getNotificationClient();
        Appliance appliance = getAppliance();
        appliance.getClass();
        String notificationId = appliance.getDeviceId();
        notificationId.getClass();
        // The config's isEnabled() value goes straight to the view; an error goes to
        // GetConfigErrorHandler, which only logs it.
        configDisposable = client.getDeviceNotificationConfig_lpqZl_U(notificationId).subscribe(new Consumer<DeviceNotificationConfig>() {
            @Override
            public void accept(DeviceNotificationConfig deviceNotificationConfig) {
                deviceNotificationConfig.getClass();
                callback.onEnabledChanged(deviceNotificationConfig.isEnabled());
            }
        }, GetConfigErrorHandler.INSTANCE);
    }

    @Override
    public void saveSettings(boolean isEnabled, JSONObject extras) {
        // Unlike start(), this has no early return: with no appliance bound, getClass() throws
        // NullPointerException.
        Appliance appliance = getAppliance();
        appliance.getClass();
        String notificationId = appliance.getDeviceId();
        notificationId.getClass();
        String deviceId = notificationId;
        UpdateNotificationConfigParams configParams = new UpdateNotificationConfigParams(Boolean.valueOf(isEnabled), null);

        PdaClient pdaClient = sdk;
        pdaClient.getClass();
        DaIoTNotificationClient client = pdaClient.getNotificationClient();
        // Both branches send the same update. The chosen branch decides which disposable is
        // stored, which error handler logs, and which value the view gets on success.
        if (isEnabled) {
            enableDisposable = client.updateDeviceNotificationConfig_mzgIC5A(deviceId, configParams).subscribe(() -> enableNotification(this), EnableErrorHandler.INSTANCE);
        } else {
            disableDisposable = client.updateDeviceNotificationConfig_mzgIC5A(deviceId, configParams).subscribe(() -> disableNotification(this), DisableErrorHandler.INSTANCE);
        }
    }

    @Override
    public void release() {
        // Detaching the listener comes before the fields are nulled, because removeListener needs
        // both device and portListener.
        super.release();
        PdaAppliance currentDevice = device;
        if (currentDevice != null) {
            currentDevice.removeListener(portListener);
        }
        if (configDisposable != null) {
            configDisposable.dispose();
        }

        if (enableDisposable != null) {
            enableDisposable.dispose();
        }

        if (disableDisposable != null) {
            disableDisposable.dispose();
        }
        device = null;
        portListener = null;
        sdk = null;
    }

    /**
     * State and port changes are forwarded as humidity updates, but only while the appliance is
     * connected. Disconnect and name events are only null-checked.
     */
    public final class DeviceEventListener implements PdaAppliance.StateListener {
        @Override
        public void onStateChanged(PdaAppliance appliance, DeviceState state) {
            appliance.getClass();
            state.getClass();
            if (appliance.isConnected()) {
                callback.onHumidityUpdated();
            }
        }

        @Override
        public void onDisconnected(PdaAppliance appliance) {
            appliance.getClass();
        }

        @Override
        public void onNameChanged(PdaAppliance appliance, String s) {
            appliance.getClass();
            s.getClass();
        }

        @Override
        public void onPortChanged(PdaAppliance appliance, Port port) {
            appliance.getClass();
            port.getClass();
            if (appliance.isConnected()) {
                callback.onHumidityUpdated();
            }
        }
    }

    /**
     * Called from the saveSettings() completion lambdas, so the view learns the new flag only
     * after the remote update succeeds.
     */
    public static void enableNotification(AirNotificationS2Presenter manager) {
        manager.callback.onEnabledChanged(true);
    }

    public static void disableNotification(AirNotificationS2Presenter manager) {
        manager.callback.onEnabledChanged(false);
    }
}
