package com.philips.ph.homecare.philips;

import android.content.res.Resources;
import android.text.TextUtils;

import b9.ApplianceProperties;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.BrandManager;
import com.philips.ph.homecare.bean.ModelCatalog;
import com.philips.ph.homecare.bean.ProductInfo;

import d9.Appliance;
import f9.AliasedAppliance;
import k9.MxchipAppliance;
import o9.TuyaAppliance;

import io.bravotia.philips.model.ProductModel;

import java.util.ArrayList;
import java.util.Locale;

import o7.AppSettings;
import o7.ApplianceStore;

import org.json.JSONException;
import org.json.JSONObject;

import p7.ProductApi;

/**
 * Builds product models for Philips appliances and passes app resources, settings and stored
 * devices to the appliance layer.
 */
public class PHComponentImpl implements ApplianceProperties {
    public final String resourceType = "drawable";
    public App app;
    public Resources resources;
    public ApplianceStore dataStore;
    public ArrayList<String> supportedTypes;

    public PHComponentImpl() {
        app = App.Companion.getInstance();
        resources = app.getResources();
        dataStore = ApplianceStore.getInstance(app);
    }

    @Override
    public ProductModel buildDevice(Appliance appliance) {
        try {
            JSONObject json = new JSONObject();
            json.put("brand", "philips");
            json.put("device_id", appliance.getDeviceId());
            json.put("mac_address", appliance.getMacAddress());
            json.put("model_name", appliance.getModelName());
            json.put("model_range", appliance.getModelRange());
            json.put("model_family", appliance.getModelFamily());
            json.put("wifi_version", appliance.getWifiVersion());
            json.put("firmware_version", appliance.getFirmwareVersion());

            // Only these three appliance classes set "philips_platform"; any other class is sent
            // without it.
            if (appliance instanceof AliasedAppliance) {
                json.put("philips_platform", "murata");
            } else if (appliance instanceof MxchipAppliance) {
                json.put("philips_platform", "mxchip");
                int color = appliance.getColor();
                // -1 marks an unknown color or country, and the key is left out of the request.
                if (color != -1) json.put("color", color);
                int country = appliance.getCountry();
                if (country != -1) json.put("country", country);
            } else if (appliance instanceof TuyaAppliance) {
                json.put("philips_platform", "tuya");
                json.put("tuya_product_id", ((TuyaAppliance) appliance).getTuyaProductId());
            }

            JSONObject raw = appliance.getRaw();
            if (raw != null) {
                json.put("raw", raw);
            }
            // Runs a product query on the calling thread, then caches the result under its device
            // id so findDevice can return it later.
            ProductInfo info = ProductApi.getInstance(app).queryProduct(json).data;
            if (info != null) {
                dataStore.saveProduct(info.deviceId, info.json);
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public int getDrawableId(String imageName) {
        // 0 is the value getIdentifier returns when nothing is found, so callers see an empty or
        // missing name the same way as an unknown drawable.
        if (TextUtils.isEmpty(imageName) || resources == null) return 0;
        // Resource names are lowercase, so mixed-case names from the server still resolve. The
        // default locale applies here.
        String lowerImageName = imageName.toLowerCase();
        return resources.getIdentifier(lowerImageName, resourceType, "com.philips.ph.homecare");

    }

    @Override
    public ArrayList<String> getBrandModels(String brand) {
        ModelCatalog catalog = BrandManager.getInstance().getCatalog();
        if (catalog == null) {
            // Null rather than an empty list when the catalog is not loaded yet; callers must
            // check.
            return null;
        }
        return catalog.getModels(brand);
    }

    @Override
    public ArrayList<String> getSupportedTypes() {
        // Built lazily once; the same mutable list instance is returned to every caller.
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
        return app.getRegion();
    }

    @Override
    public void saveSetting(String name, String value) {
        AppSettings.getInstance().put(name, value);
    }

    @Override
    public ProductModel findDevice(String deviceId) {
        return dataStore.find(deviceId);
    }

    @Override
    public boolean isLoggedIn() {
        return app.isLoggedIn();
    }

    @Override
    public String getSetting(String name) {
        return AppSettings.getInstance().get(name);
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
        return app.getLocale();
    }
}
