package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.DeviceBean;

import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;

/**
 * Presents a PDI device (one paired on the local network) from the appliance the pairing saved in
 * the record store. These devices have no reading history, so the chart updates do nothing.
 */
public final class ModernControl extends BaseDevicePresenter {

    /**
     * Appliance callbacks may arrive off the main thread; view work is reposted through
     * mainHandler.
     */
    public final class DeviceEventListener implements BaseAppliance3.ApplianceListener {

        @Override
        public void onModelLoaded(BaseAppliance3 appliance) {
            mainHandler.post(() -> notifyStatus(appliance, 0));
        }

        @Override
        public void onUpgradeChanged(BaseAppliance3 appliance, int status) {
            mainHandler.post(() -> notifyStatus(appliance, status));
        }

        @Override
        public void onDataChanged(BaseAppliance3 appliance) {
            mainHandler.post(() -> notifyChanged(appliance));
        }

        @Override
        public void onStateChanged(BaseAppliance3 appliance, boolean online) {
            mainHandler.post(() -> notifyConnection(online));
        }

        @Override
        public void onReachableChanged(BaseAppliance3 appliance, boolean reachable) {
        }

        @Override
        public void onNameChanged(BaseAppliance3 appliance, String name) {
            getSettings().updateDeviceName(name, appliance.getDeviceId());
        }

        @Override
        public void onConnectionLost(BaseAppliance3 appliance) {
            mainHandler.post(() -> notifyConnection(false));
        }
    }

    public BaseAirPurifierModel device2;
    public Handler mainHandler;
    public final DeviceEventListener listener;

    /**
     * An appliance missing from the record store leaves device2 null, and getDevice returns null.
     */
    public ModernControl(DeviceBean deviceBean) {
        super(deviceBean);
        mainHandler = new Handler(Looper.getMainLooper());
        listener = new DeviceEventListener();
        ApplianceManager store = DeviceRegistry.getInstance().getRecordStore(App.Companion.getInstance());
        device2 = (BaseAirPurifierModel) store.findAppliance(deviceBean.deviceId);
        if (device2 != null) {
            device2.addListener(listener);
        }
    }

    private void notifyStatus(BaseAppliance3 appliance, int status) {
        DeviceViewCallback callback = getCallback();
        if (callback != null) {
            callback.showStatus(appliance, status);
        }
    }

    private void notifyChanged(BaseAppliance3 appliance) {
        DeviceViewCallback callback = getCallback();
        if (callback != null) {
            callback.onDeviceChanged(appliance, true);
        }
    }

    private void notifyConnection(boolean online) {
        DeviceViewCallback callback = getCallback();
        if (callback != null) {
            callback.showConnection(online);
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
        mainHandler = null;
    }
}
