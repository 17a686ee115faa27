/*
 * Wraps one DiComm appliance for the device screen. The constructor looks the appliance up by the
 * bean's device id and subscribes DeviceEventListener to it. Port changes are reposted to the main
 * thread and end in a connection update on the attached view, while name changes go straight to
 * the settings. attachView only stores the callback, and the history, chart and reading methods do
 * nothing. After clear, getDevice returns null and the presenter gets no more events.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.DeviceBean;

import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;

/**
 * Presents a PDI device (one paired on the local network) from the DiComm device manager. These
 * devices have no reading history, so the chart updates do nothing.
 */
public final class ModernControl extends BaseDevicePresenter {

    /**
     * Port callbacks may arrive off the main thread; view work is reposted through mainHandler.
     */
    public final class DeviceEventListener implements Device2.DeviceListener {

        @Override
        public void onPortChanged(Device2 appliance, DICommPort<?> port) {
            // notifyChanged ignores both the appliance and the port, so every port change ends in
            // showConnection(false), whatever the port carries.
            mainHandler.post(() -> notifyChanged(appliance));
        }

        @Override
        public void onNameChanged(Device2 appliance, String name) {
            // This is not reposted: the settings are written on whichever thread delivers the name
            // change.
            getSettings().updateDeviceName(name, appliance.getDeviceId());
        }
    }

    public BaseAppliance device2;
    public Handler mainHandler;
    public final DeviceEventListener listener;

    /**
     * An appliance missing from the DiComm device manager leaves device2 null, and getDevice
     * returns null.
     */
    public ModernControl(DeviceBean deviceBean) {
        super(deviceBean);
        mainHandler = new Handler(Looper.getMainLooper());
        listener = new DeviceEventListener();
        DeviceManager manager = DeviceRegistry.getInstance().getMainService(App.Companion.getInstance());
        // The manager's entry is cast to BaseAppliance, so a registered device of another type
        // throws here instead of leaving device2 null.
        device2 = (BaseAppliance) manager.getDevice(deviceBean.deviceId);
        if (device2 != null) {
            device2.addListener(listener);
        }
    }

    private void notifyChanged(Appliance appliance) {
        DeviceViewCallback callback = getCallback();
        // With no callback set, the event is dropped.
        if (callback != null) {
            callback.showConnection(false);
        }
    }

    @Override
    public DeviceControl getDevice() {
        return device2;
    }

    @Override
    public void attachView(DeviceViewCallback callback) {
        setCallback(callback);
    }

    @Override
    public void updateHistory(ArrayList<PHAirReading> history, long startTime) {
    }

    @Override
    public void updateDailyChart(ArrayList<PHAirReading> data, long startTime) {
    }

    @Override
    public void updateWeeklyChart(ArrayList<PHAirReading> data, long startTime) {
    }

    @Override
    public void onReadingUpdated(PHAirReading reading) {
    }

    /**
     * Removes the listener before device2 is dropped, since it could not be removed afterwards.
     */
    @Override
    public void clear() {
        super.clear();
        if (device2 != null) {
            device2.removeListener(listener);
        }
        device2 = null;
        // The listener is already removed at this point, so no new port event posts to the nulled
        // handler; tasks posted before clear still run on the main looper.
        mainHandler = null;
    }
}
