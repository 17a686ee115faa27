/*
 * Declares the callbacks the device layer uses to reach app-side services: preferences and
 * settings, strings and drawables, the device store, and reports of filter and device state. Only
 * two methods have default bodies, so an implementation must supply every other one.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * What the device layer asks of the app (context, resources, settings, the device store, filter
 * and registration reports); DeviceInfoProvider answers it.
 */
public interface DeviceInfo3 {
    void saveStringPref(String key, String value);

    /**
     * Returns the same DeviceInfo model type that DeviceMetaBase extends.
     */
    DeviceInfo registerDevice(Appliance appliance);

    int getDeviceCode(String deviceId);

    void updateFilterStatus(int remainingHours, PHFilter filter);

    void updateDeviceInfo(String deviceId, int code, String model, String firmwareVersion);

    int getDrawableResId(String name);

    String[] getDeviceArray(String deviceId);

    Context getContext();

    String getString(int resId);

    Locale getLocale();

    ArrayList<String> getProductTypes();

    String getSetting(String key);

    DeviceInfo getDevice(String deviceId);

    void disconnectDevice(String deviceId);

    String getAppKey();

    boolean isTestMode();

    /**
     * Whether devices report their power state (Device2.isPowerOn); on unless an implementation
     * turns it off.
     */
    default boolean isPowerStateEnabled() {
        return true;
    }

    /**
     * The PM2.5 index table (breakpoints) for a sensor name. The app ships none, so this is null
     * and callers scale PM2.5 like the IAI reading.
     */
    default ArrayList loadIndexTable(String sensorName) {
        // A missing table is marked by null, not by an empty list, so callers must check for null
        // before iterating.
        return null;
    }

    /**
     * This is a raw ArrayList. The interface fixes no element type, so callers cast each element.
     */
    ArrayList getSubscribedFeatures(String deviceType);

    void reportDeviceOnce(Appliance appliance);

    void setDeviceMode(String deviceId, int mode);

    void refreshFilterStatus(int key, int remainingHours, PHFilter filter);

    boolean isMetricUnits();

    String getFormattedString(int resId, Object formatArg);

    Resources getResources2();

    void applyFilterStatus(boolean pending, int remainingHours, PHFilter filter);
}
