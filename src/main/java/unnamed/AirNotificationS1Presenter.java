/*
 * Drives an air purifier's notification settings screen: it decides which alert kinds the
 * appliance supports and passes the notification state to the view. The constructor finds the
 * appliance by id in the record store, binds it and attaches a DeviceCallback; release detaches
 * the callback and clears the references. start sends a fixed all-false state while the appliance
 * is connected, and otherwise fetches the state through the sync client. saveSettings writes the
 * push switch and then reruns start.
 */
package unnamed;

import com.philips.ph.homecare.App;

import java.util.Collection;

import org.json.JSONObject;

public final class AirNotificationS1Presenter extends AirNotificationPresenter {
    public ApplianceManager registry;
    public BaseAirPurifierModel device;
    public MxchipCloudClient deviceStore;
    public DeviceCallback callback;
    public AirNotificationView listener;

    public AirNotificationS1Presenter(String applianceId, AirNotificationPresenter.AirNotificationView listener) {
        super();
        this.listener = listener;
        App app = App.Companion.getInstance();
        DeviceRegistry appInstance = DeviceRegistry.Companion.getInstance();
        this.deviceStore = appInstance.getSyncClient(app);
        this.callback = new DeviceCallback();
        this.registry = appInstance.getRecordStore(app);
        ApplianceManager applianceManager = this.registry;
        BaseAppliance3 appliance = applianceManager.getApplianceById(applianceId);
        // If no appliance matches, device stays null and no listener is attached; start then skips
        // its connected check, and isControlAvailable or saveSettings must not be called.
        if (appliance != null) {
            this.device = (BaseAirPurifierModel) appliance;
            this.bindDevice(this.device);
            BaseAppliance3 applianceModel = this.device;
            applianceModel.addListener(this.callback);
        }
    }

    /**
     * Detaches the callback before dropping the device, so later appliance events no longer reach
     * the view; after this, start does nothing.
     */
    @Override
    public void release() {
        super.release();
        BaseAirPurifierModel applianceModel = this.device;
        if (applianceModel != null) {
            applianceModel.removeListener(this.callback);
        }
        this.device = null;
        this.registry = null;
        this.deviceStore = null;
    }

    @Override
    public boolean isControlAvailable() {
        BaseAirPurifierModel applianceModel = this.device;
        return applianceModel.isNotOff();
    }

    @Override
    public boolean isAiSupported() {
        Appliance appliance = this.getAppliance();
        return appliance.getProductType() == 2;
    }

    /**
     * Protocol 2 or older always allows readings; newer ones need feature D01102 to be 0 or within
     * 4..7, so 5 gives true while 2, 8 or a missing feature give false.
     */
    @Override
    public boolean isReadingSupported() {
        Appliance appliance = this.getAppliance();
        if (appliance.getProtocolVersion() > 2) {
            appliance = this.getAppliance();
            Integer value = (Integer) appliance.getFeature("D01102");
            if (value != null) {
                int control = value;
                return control == 0 || 4 <= control && 7 >= control;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same protocol split, but any value from 0 to 7 passes, so 2 is accepted here even though it
     * fails for readings.
     */
    @Override
    public boolean isErrorSupported() {
        Appliance appliance = this.getAppliance();
        if (appliance.getProtocolVersion() > 2) {
            appliance = this.getAppliance();
            Integer value = (Integer) appliance.getFeature("D01102");
            if (value != null) {
                int control = value;
                return 7 >= control && 0 <= control;
            }

            return false;
        }
        return true;
    }

    /**
     * A null or empty filter collection gives false.
     */
    @Override
    public boolean isHealthSupported() {
        DeviceControl deviceControl = this.getAppliance();
        Collection list = deviceControl.getFilters();
        return !(list == null || list.isEmpty());
    }

    /**
     * Newer protocols accept only 1, 4 or 7, e.g. 4 gives true and 5 false; older ones are true
     * when the appliance offers a non-empty humidity options array.
     */
    @Override
    public boolean isWaterSupported() {
        Appliance appliance = this.getAppliance();
        if (appliance.getProtocolVersion() > 2) {
            appliance = this.getAppliance();
            Integer value = (Integer) appliance.getFeature("D01102");
            if (value != null) {
                int control = value;
                return control == 1 || control == 4 || control == 7;
            }

            return false;
        } else {
            DeviceControl deviceControl = this.getAppliance();
            TimerOption[] humidityLevels = null;
            if (deviceControl != null) {
                humidityLevels = deviceControl.getHumidityOptions();
            }

            return !(humidityLevels == null || humidityLevels.length == 0);
        }
    }

    /**
     * True only for a protocol above 2 with feature D0313B present and high speed reported.
     */
    @Override
    public boolean isHumiditySupported() {
        Appliance appliance = this.getAppliance();
        if (appliance.getProtocolVersion() > 2) {
            appliance = this.getAppliance();
            if (appliance.hasFeature("D0313B")) {
                DeviceControl deviceControl = this.getAppliance();
                if (deviceControl.isHighSpeed()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void start() {
        if (this.device != null) {
            BaseAppliance3 applianceModel = this.device;
            ApplianceBase deviceInfo = applianceModel.deviceInfo;
            // A connected appliance ends here with the all-false state and no client call.
            if (deviceInfo != null && deviceInfo.connected) {
                this.listener.onStateUpdated(new AirNotificationState(false, false, false, false, false, false, false, null));
                return;
            }
        }

        if (this.deviceStore != null) {
            MxchipCloudClient dataFlowProvider = this.deviceStore;

            String deviceId;
            BaseAppliance3 applianceModel = this.device;
            if (applianceModel != null) {
                deviceId = applianceModel.getDeviceId();
            } else {
                deviceId = null;
            }

            dataFlowProvider.enableNotification(deviceId, new BindCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The client result must be an AirNotificationState; it reaches the view
                    // unchanged.
                    this.handleState((AirNotificationState) result);
                }

                public void handleState(AirNotificationState result) {
                    AirNotificationS1Presenter.this.listener.onStateUpdated(result);
                }
            });
        }

    }

    @Override
    public void saveSettings(boolean enabled, JSONObject ext) {
        MxchipCloudClient cloudClient = this.deviceStore;

        // Sends the device id, the app's push registration id, the switch value and the extra JSON
        // in one call.
        cloudClient.setPushSwitchWithExtra(this.device.getDeviceId(), App.Companion.getInstance().getPushRegistrationId(), enabled, ext, new BindCallback() {
            @Override
            public void onSuccess(Object result) {
                this.handleResult((Boolean) result);
            }

            public void handleResult(boolean result) {
                // The reported boolean is ignored: any successful save reruns start to refresh the
                // view.
                AirNotificationS1Presenter.this.start();
            }
        });
    }

    /**
     * Registered in the constructor and removed in release; only onStateChanged does anything.
     */
    public final class DeviceCallback implements BaseAppliance3.ApplianceListener {
        @Override
        public void onUpgradeChanged(BaseAppliance3 device, int configError) {
        }

        @Override
        public void onNameChanged(BaseAppliance3 device, String name) {
        }

        @Override
        public void onModelLoaded(BaseAppliance3 device) {
        }

        @Override
        public void onDataChanged(BaseAppliance3 device) {
        }

        @Override
        public void onStateChanged(BaseAppliance3 device, boolean reachable) {
            // Any state change, reachable or not, just tells the view to refresh humidity.
            AirNotificationS1Presenter.this.listener.onHumidityUpdated();
        }

        @Override
        public void onReachableChanged(BaseAppliance3 device, boolean active) {
        }

        @Override
        public void onConnectionLost(BaseAppliance3 device) {
        }
    }
}
