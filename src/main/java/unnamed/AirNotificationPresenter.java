/*
 * Base for notification-settings screens. Subclasses answer which notification kinds the appliance
 * supports and handle start and save. This class holds the bound appliance and reads or writes its
 * threshold.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Notification settings of one appliance: which notification kinds the appliance offers, the
 * stored switches (start, saveSettings) and the air quality threshold kept on the appliance.
 */
public abstract class AirNotificationPresenter {
    private DeviceControl appliance;

    protected void bindDevice(DeviceControl appliance) {
        this.appliance = appliance;
    }

    public DeviceControl getAppliance() {
        return appliance;
    }

    public abstract boolean isControlAvailable();

    public abstract boolean isHealthSupported();

    public abstract boolean isHumiditySupported();

    public abstract boolean isWaterSupported();

    public abstract boolean isReadingSupported();

    public abstract boolean isAiSupported();

    public abstract boolean isErrorSupported();

    public abstract void start();

    public abstract void saveSettings(boolean enabled, JSONObject extras);

    public int getThresholdLevel() {
        // The threshold is the appliance's "aqit" feature. A value that is not an Integer, or no
        // bound appliance, reads as 0.
        Object level = appliance != null ? appliance.getFeature("aqit") : null;
        return level instanceof Integer ? (Integer) level : 0;
    }

    public void setThreshold(CharSequence key, int level) {
        if (appliance != null) {
            // Without a bound appliance, the command is dropped silently.
            appliance.sendFeatureCommand(key.toString(), level);
        }
    }

    public void release() {
        // After release, every threshold call is a no-op until bindDevice runs again.
        appliance = null;
    }

    public interface AirNotificationView {
        void onEnabledChanged(boolean enabled);

        void onStateUpdated(AirNotificationState state);

        void onHumidityUpdated();
    }
}
