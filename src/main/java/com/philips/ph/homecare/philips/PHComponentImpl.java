/*
 * Supplies an appliance library with app services: device registration, drawable lookup, catalog
 * models, settings, region and locale. buildDevice turns an appliance into a JSON description,
 * registers it with the cloud and caches the returned metadata in the local database under its
 * device id. findDevice later reads that same cache. The constructor takes the App singleton, its
 * resources and the database once, and every other method uses those fields.
 */
package com.philips.ph.homecare.philips;

import android.content.res.Resources;
import android.text.TextUtils;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AppConfig;

import unnamed.Appliance;
import unnamed.ApplianceProperties;
import unnamed.BaseAppliance3;
import unnamed.CloudApi;
import unnamed.Device2;
import unnamed.DeviceMetaBean;
import unnamed.TuyaAppliance;

import io.bravotia.philips.model.DeviceInfo;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.HomeCareDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class PHComponentImpl implements ApplianceProperties {
    /**
     * Resource type passed to getIdentifier, so getDrawableId only resolves drawables.
     */
    public final String resourceType = "drawable";
    public App app;
    public Resources resources;
    public HomeCareDatabase dataStore;
    /**
     * Built lazily on the first getSupportedTypes call.
     */
    public ArrayList<String> supportedTypes;

    public PHComponentImpl() {
        app = App.Companion.getInstance();
        resources = app.getResources();
        dataStore = HomeCareDatabase.getInstance(app);
    }

    /**
     * The platform key depends on the appliance class. An appliance of none of the three checked
     * classes is sent with no platform key. Returns the cloud's metadata, or null when the cloud
     * returns no data or building the JSON fails.
     */
    @Override
    public DeviceInfo buildDevice(Appliance appliance) {
        try {
            JSONObject json = new JSONObject();
            json.put("brand", "philips");
            json.put("device_id", appliance.getDeviceId());
            json.put("mac_address", appliance.getMacAddress());
            json.put("model_name", appliance.getModelName());
            json.put("model_range", appliance.getProductName());
            json.put("model_family", appliance.getModelFamily());
            json.put("wifi_version", appliance.getWifiVersion());
            json.put("firmware_version", appliance.getFirmwareVersion());

            if (appliance instanceof Device2) {
                json.put("philips_platform", "murata");
            } else if (appliance instanceof BaseAppliance3) {
                json.put("philips_platform", "mxchip");
                int color = appliance.getColor();
                // -1 marks an unknown color or country, so the key is left out rather than sent as
                // -1.
                if (color != -1) json.put("color", color);
                int country = appliance.getCountry();
                if (country != -1) json.put("country", country);
            } else if (appliance instanceof TuyaAppliance) {
                json.put("philips_platform", "tuya");
                json.put("tuya_product_id", ((TuyaAppliance) appliance).getTuyaProductId());
            }

            JSONObject raw = appliance.getPropertiesJson();
            if (raw != null) {
                json.put("raw", raw);
            }
            // Only metadata the cloud returns is cached; with a null data field nothing is saved
            // and null is returned.
            DeviceMetaBean info = CloudApi.getInstance(app).registerDeviceMeta(json).data;
            if (info != null) {
                // Keyed by device id, the key findDevice uses to read it back.
                dataStore.saveDeviceMeta(info.deviceId, info.rawJson);
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public int getDrawableId(String imageName) {
        // 0 is also what getIdentifier returns for an unknown name, so callers see one "not found"
        // value.
        if (TextUtils.isEmpty(imageName) || resources == null) return 0;
        // Android resource names are lowercase, so for example "AC2889" is looked up as "ac2889".
        String lowerImageName = imageName.toLowerCase();
        return resources.getIdentifier(lowerImageName, resourceType, "com.philips.ph.homecare");

    }

    @Override
    public ArrayList<String> getBrandModels(String brand) {
        AppConfig catalog = AppConfig.getInstance();
        // Returns null, not an empty list, when no config is available.
        if (catalog == null) {
            return null;
        }
        return catalog.getModels(brand);
    }

    @Override
    public ArrayList<String> getSupportedTypes() {
        // The list is created once and the same instance is returned on every call, so a caller
        // that changes it changes later results too.
        if (supportedTypes == null) {
            supportedTypes = new ArrayList<String>() {
                {
                    add("AirPurifier");
                    add("AirVibe");
                    add("RobotVacuumCleaner");
                    add("Polaris");
                }
            };
        }
        return supportedTypes;
    }

    @Override
    public String getRegion() {
        return app.getRegionCode();
    }

    /**
     * Writes to the same preference store that getSetting reads, under the given name.
     */
    @Override
    public void saveSetting(String name, String value) {
        AppPreferences.getInstance().setPrefValue(name, value);
    }

    @Override
    public DeviceInfo findDevice(String deviceId) {
        // Reads the cache that buildDevice fills, so a device not yet registered here is not found
        // in it.
        return dataStore.getDeviceMeta(deviceId);
    }

    @Override
    public boolean isLoggedIn() {
        return app.isLoggedIn();
    }

    @Override
    public String getSetting(String name) {
        return AppPreferences.getInstance().getPrefValue(name);
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public String getString(int nameId) {
        return resources.getString(nameId);
    }

    @Override
    public Locale getLocale() {
        return app.getMLocale();
    }
}
