/*
 * Holds a device's sensor readings and product metadata, and builds small records from JSON.
 * Readings sit in valueMap as strings keyed by sensor type and are read through getSensorValue and
 * getStringOrDefault. SupportInfo, ActionInfo and ProductInfo each copy their fields from one
 * JSONObject in the constructor. ProductInfo also builds its ActionInfo list from the "actions"
 * array. Subclasses decide which ProductInfo each abstract getter returns.
 */
package io.bravotia.philips.model;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FirmwareInfo;

public abstract class DeviceInfo {
    public ArrayMap valueMap;
    public boolean pollutionEnabled;
    public ArrayMap primaryMap;
    public ArrayMap secondaryMap;
    public String category;
    public String subCategory;
    public FirmwareInfo primaryBrand;
    public FirmwareInfo secondaryBrand;

    /**
     * Looks up valueMap by the requested type and swaps in "general" only for one case. For
     * example, getSensorValue("pollution") on a device whose category is "allergen" returns
     * valueMap.get("general"), while any other category returns valueMap.get("pollution"). The
     * result is null when the key is absent.
     */
    public String getSensorValue(String requestedType) {
        String sensorType = requestedType;
        // allergen devices report pollution under the "general" key
        if ("pollution".equals(requestedType) && "allergen".equals(category)) {
            sensorType = "general";
        }
        return (String) valueMap.get(sensorType);
    }

    /**
     * The second argument is another key, not a literal fallback. With valueMap {"a": "", "b":
     * "5"}, getStringOrDefault("a", "b") sees an empty value and returns "5". A null or empty
     * value under key leads to the lookup under def, which may itself return null.
     */
    public String getStringOrDefault(String key, String def) {
        String value = (String) valueMap.get(key);
        return !TextUtils.isEmpty(value) ? value : (String) valueMap.get(def);
    }

    public static class SupportInfo {
        public String url;
        public String icon;
        public String title;
        public String description;
        public String service;

        /**
         * Missing keys become empty strings through optString. Keys are case-sensitive, so service
         * is read from "Service" while the other keys are lower case.
         */
        public SupportInfo(JSONObject supportRes) {
            this.title = supportRes.optString("title");
            this.description = supportRes.optString("description");
            this.service = supportRes.optString("Service");
            this.icon = supportRes.optString("icon");
            this.url = supportRes.optString("url");

        }
    }

    public static class ActionInfo {
        public String title;
        public String url;
        public boolean isNew;

        public ActionInfo(JSONObject action) {
            this.title = action.optString("title");
            this.url = action.optString("url");
            this.isNew = action.optBoolean("is_new");
        }
    }

    public static class ProductInfo {
        public String typeId;
        public String name;
        public String imageUrl;
        public String model;
        public String description;
        public String purchaseUrl;
        public String maintenanceUrl;
        public String cleanInstructionUrl;
        public String replaceInstructionUrl;
        public String floatInstallUrl;
        public String brand;
        public ArrayList actions;

        /**
         * Most fields default to "" when absent, but the maintenance, clean and replace URLs
         * default to null, so callers can test those three for presence. actions stays null when
         * the JSON has no "actions" array; otherwise it holds one ActionInfo per element, in array
         * order.
         */
        public ProductInfo(String type, JSONObject json) {
            this.typeId = type;
            this.name = json.optString("name");
            this.model = json.optString("model");
            this.description = json.optString("description");
            String imageUrl = json.optString("image_url");
            this.imageUrl = imageUrl;
            this.purchaseUrl = json.optString("purchase_url");
            this.floatInstallUrl = json.optString("float_install_url");
            this.maintenanceUrl = json.optString("maintenance_url", null);
            this.cleanInstructionUrl = json.optString("clean_instruction_url", null);
            this.replaceInstructionUrl = json.optString("replace_instruction_url", null);
            JSONArray actionArray = json.optJSONArray("actions");
            if (actionArray != null) {
                this.actions = new ArrayList();
                int N = actionArray.length();
                for (int index = 0; index < N; ++index) {
                    JSONObject action = actionArray.optJSONObject(index);
                    this.actions.add(new ActionInfo(action));
                }
            }
        }
    }

    public String productCode;
    public String productName;
    public String productDescription;
    public String productType;
    public String serviceTitle;
    public String serviceDescription;
    public String serviceUrl;
    public String serviceIcon;
    public String imageUrl;
    public String purchaseUrl;
    public String maintenanceUrl;
    public String cleanInstructionUrl;
    public String replaceInstructionUrl;
    public String floatInstallUrl;
    public String region;
    public String deviceTitle;
    public ArrayList actionList;

    public abstract ProductInfo getMainProduct();
    public abstract ProductInfo getSubProduct();
    public abstract ProductInfo getBackupProduct();
    public abstract ProductInfo getFilterProduct();
    public abstract ProductInfo getSensorProduct();
    public abstract ProductInfo getAccessoryProduct();
}
