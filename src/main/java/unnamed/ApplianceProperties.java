/*
 * Callback surface through which the appliance layer reaches app services: product lookups,
 * resources, region, locale, sign-in state and stored settings.
 */
package unnamed;

import android.content.res.Resources;

import io.bravotia.philips.model.DeviceInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * What the appliance layer asks of the app: product models for appliances, drawables, brand
 * models, supported types, region, settings, stored devices, sign-in state, resources and locale.
 */
public interface ApplianceProperties {
    DeviceInfo buildDevice(Appliance appliance);

    int getDrawableId(String imageName);

    ArrayList<String> getBrandModels(String brand);

    ArrayList<String> getSupportedTypes();

    String getRegion();

    /**
     * Settings are typed as strings only, so any other value must be converted by the caller.
     */
    void saveSetting(String name, String value);

    DeviceInfo findDevice(String deviceId);

    boolean isLoggedIn();

    String getSetting(String name);

    Resources getResources();

    String getString(int nameId);

    Locale getLocale();
}
