/*
 * Holds one appliance's identity, brand details, and platform and type codes. It is filled from a
 * database row, a Parcel or a cloud JSON object, and written back through toJson and
 * writeToParcel. The platform and type codes are set as a pair by setPlatform, applyProductInfo or
 * updateFromJson. applyBrand copies brand fields from a BrandBean. Equality and hashing use
 * deviceId alone, so two beans with the same id match whatever else differs.
 */
package com.philips.ph.homecare.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceContext;
import unnamed.Utils;

public class DeviceBean implements Parcelable {

	public String brandKey; // brand key, e.g. philips
	public String groupId;
	public String brandId;
	public String brandName;
	public String brandUrl;
	public String brandSmallLogoUrl;
	public String brandDisplayUrl;
	public String modelType;
	public String modelId;
	public String platform; // PDI, PMC, PDA, PTY
	public String type; // DIP, DIA, DIR, MCP, MCF, TYP, DAP
	public String product;
	public String homeSsid; // homeSSID of the appliance
	public String accessKey;
	public String deviceId;
	public int orderIndex;
	public long joinTime;
	public String displayName;
	public String displayDescription;
	public String displayBrandModel;
	public String purchaseUrl;
	public String brandLogoUrl;
	public String brandAppIconUrl;
	public String modelName;

	public double lat, lon;
	public int followers;
	public int sharingEnabled;
	public String swversion;
	public String wifiVersion;
	public int pair;
	/**
	 * "N" by default; the Cursor constructor sets "Y" for rows already stored.
	 */
	public String added = "N";
	public boolean selected;
	public boolean simulator = false;

	public DeviceBean() {
	}

	/**
	 * A null cursor leaves all defaults. Every column except "simulator" is read without checking
	 * that it exists. simulator is true only when that column holds the text "1".
	 */
	public DeviceBean(Cursor record) {
		if(record == null) {
			return;
		}
		deviceId = record.getString(record.getColumnIndex("device_id"));
		groupId = record.getString(record.getColumnIndex("group_id"));
		brandId = record.getString(record.getColumnIndex("brand_id"));
		brandKey = record.getString(record.getColumnIndex("brand_key"));
		brandName = record.getString(record.getColumnIndex("brand_name"));
		brandUrl = record.getString(record.getColumnIndex("brand_url"));
		brandLogoUrl = record.getString(record.getColumnIndex("brand_logo_url"));
		brandSmallLogoUrl = record.getString(record.getColumnIndex("brand_small_logo_url"));
		brandAppIconUrl = record.getString(record.getColumnIndex("brand_app_icon_url"));
		type = record.getString(record.getColumnIndex("type"));
		platform = record.getString(record.getColumnIndex("platform"));
		product = record.getString(record.getColumnIndex("product"));
		modelType = record.getString(record.getColumnIndex("model_type"));
		modelId = record.getString(record.getColumnIndex("model_id"));
		modelName = record.getString(record.getColumnIndex("model_name"));
		wifiVersion = record.getString(record.getColumnIndex("wifi_version"));
		swversion = record.getString(record.getColumnIndex("swversion"));
		homeSsid = record.getString(record.getColumnIndex("home_ssid"));
		accessKey = record.getString(record.getColumnIndex("access_key"));
		displayName = record.getString(record.getColumnIndex("device_name"));
		displayDescription = record.getString(record.getColumnIndex("description"));
		displayBrandModel = record.getString(record.getColumnIndex("display_brand_model"));
		orderIndex = record.getInt(record.getColumnIndex("order_index"));
		joinTime = record.getLong(record.getColumnIndex("join_time"));

		int idx = record.getColumnIndex("simulator");
		if(idx > -1) {
			simulator = "1".equals(record.getString(idx));
		}
		// Marks beans loaded from the database as already added.
		added = "Y";
	}

    /**
     * Reads seventeen strings in writeToParcel's order. Fields such as groupId, modelName,
     * brandLogoUrl, brandAppIconUrl, purchaseUrl, joinTime and pair are not carried and stay at
     * their defaults.
     */
    public DeviceBean(Parcel in) {
		brandKey = in.readString();
		brandId = in.readString();
		brandName = in.readString();
		brandUrl = in.readString();
		brandSmallLogoUrl = in.readString();
		brandDisplayUrl = in.readString();
		modelType = in.readString();
		modelId = in.readString();
		platform = in.readString();
		type = in.readString();
		product = in.readString();
		homeSsid = in.readString();
		accessKey = in.readString();
		deviceId = in.readString();
		displayName = in.readString();
		displayDescription = in.readString();
		displayBrandModel = in.readString();
	}

	public boolean isPda() {
		return "PDA".equals(platform);
	}

	public boolean isPdi() {
		return "PDI".equals(platform);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A null brand leaves everything unchanged. brandName is assigned first so that an empty
	 * displayBrandModel can fall back to it. A displayBrandModel that is already set is kept.
	 */
	public void applyBrand(BrandBean brand) {
		if(brand == null) {
			return;
		}
		this.brandId = brand.brandId;
		this.brandName = brand.name;
		if(TextUtils.isEmpty(displayBrandModel)) {
			displayBrandModel = brandName;
		}
		this.brandUrl = brand.url;
		this.brandLogoUrl = brand.brandLogoUrl;
		this.brandSmallLogoUrl = brand.brandLogoSmallUrl;
		this.brandAppIconUrl = brand.appIconUrl;
		this.brandDisplayUrl = brand.displayUrl;
		this.purchaseUrl = brand.purchaseUrl;
		this.brandKey = brand.key;
	}

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        if (object instanceof DeviceBean) {
        	DeviceBean that = (DeviceBean) object;
            // Compares only deviceId, matching hashCode, so collections treat beans with the same
            // id as one device.
            return this.deviceId.equals(that.deviceId);
        }
        return false;
    }

	/**
	 * Always sets platform PMC. type becomes MCF when context.type is "Trident" or modelId starts
	 * with "CX3550", and MCP otherwise.
	 */
	public void applyProductInfo(DeviceContext context) {
		this.platform = "PMC";
		if("Trident".equals(context.type) || context.modelId.startsWith("CX3550")) {
			this.type = "MCF";
		}
		else {
			this.type = "MCP";
		}
	}
	
	/**
	 * Maps platform to type: PDI gives DIA for AirVibe, DIR for Polaris or RobotVacuumCleaner, and
	 * DIP otherwise. PMC gives MCP, PTY gives TYP and PDA gives DAP. product only matters under
	 * PDI. Any other platform leaves type unchanged.
	 */
	public void setPlatform(String platform, String product) {
		this.platform = platform;
		if("PDI".equals(platform)) {
			if("AirVibe".equals(product)) {
				this.type = "DIA";
			}
			else if("Polaris".equals(product) || "RobotVacuumCleaner".equals(product)) {
				this.type = "DIR";
			}
			else {
				this.type = "DIP";
			}
		}
		else if("PMC".equals(platform)) {
			this.type = "MCP";
		}
		else if("PTY".equals(platform)) {
			this.type = "TYP";
		}
		else if("PDA".equals(platform)) {
			this.type = "DAP";
		}
	}

    @Override
    public int hashCode() {
        // Returns 0 for a null id, keeping this consistent with equals for beans that share an id.
        if (deviceId != null) {
            return deviceId.hashCode();
        }

        return 0;
    }

	/**
	 * Copies the Philips brand from the shared AppConfig first, so brand fields depend on the
	 * config being loaded. Unrecognised deviceType or phkCoreType values leave type or platform as
	 * they were. The identity strings are then overwritten from the JSON.
	 */
	public void updateFromJson(JSONObject json) {
    	if(json == null) {
    		return;
    	}
		AppConfig config = AppConfig.Companion.getInstance();
		BrandBean brand = config.getPhilipsBrand();
		applyBrand(brand);
		String deviceType = Utils.optString(json, "deviceType");
		if("philips".equals(deviceType)) {
			this.type = "DIP";
		}
		else if("philips_airvibe".equals(deviceType)) {
			this.type = "DIA";
		}
		else if("philips_vacuum".equals(deviceType)) {
			this.type = "DIR";
		}

    	String coreType = Utils.optString(json, "phkCoreType");
		if("murata".equals(coreType)) {
			this.platform = "PDI";
		}
		else if("mxchip".equals(coreType)) {
			this.platform = "PMC";
		}
		else if("ESP".equals(coreType)) {
			this.platform = "PDA";
		}
		else if("tuya".equals(coreType)) {
			this.platform = "PTY";
		}
    	this.homeSsid = Utils.optString(json, "homeSSID");
		deviceId = Utils.optString(json, "apCppId");
		modelId = Utils.optString(json, "modelId");
    	modelType = Utils.optString(json, "modelNumber");
		displayName = Utils.optString(json, "name");
		swversion = Utils.optString(json, "firmwareVersion");
		wifiVersion = Utils.optString(json, "wifiVersion");

    	// joinTime changes only when firstConnectTime is present and parses to a date; otherwise
    	// the earlier value stays.
    	String firstConnectTime = Utils.optString(json, "firstConnectTime");
    	if(!TextUtils.isEmpty(firstConnectTime)) {
    		Date date = Utils.parseDateGmt(firstConnectTime, 0);
    		if(date != null) {
    			this.joinTime = date.getTime();
    		}
    	}
    }

	/**
	 * Reverses updateFromJson's mapping, but only DIR under PDI maps to "philips_vacuum", so a
	 * PDI/DIA bean writes "philips" and reads back as DIP. An unknown platform writes no
	 * deviceType or phkCoreType.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		if("PDI".equals(platform)) {
			json.put("deviceType", "DIR".equals(type) ? "philips_vacuum" : "philips");
			json.put("phkCoreType", "murata");
		}
		else if("PMC".equals(platform)) {
			json.put("deviceType", "philips");
			json.put("phkCoreType", "mxchip");
		}
		else if("PDA".equals(platform)) {
			json.put("deviceType", "philips");
			json.put("phkCoreType", "ESP");
		}
		else if("PTY".equals(platform)) {
			json.put("deviceType", "philips");
			json.put("phkCoreType", "tuya");
		}
		json.put("apCppId", this.deviceId);
		json.put("name", this.displayName);
		json.put("homeSSID", this.homeSsid);
		json.put("modelId", this.modelId);
		json.put("modelNumber", this.modelType);
		// A joinTime of 0 is still formatted and sent.
		json.put("firstConnectTime", Utils.formatMillisGmt(joinTime, 0));
		json.put("firmwareVersion", swversion);
		json.put("wifiVersion", wifiVersion);
		return json;
	}

	@Override
	public String toString() {
		return "DeviceBean{" +
				"brandKey='" + brandKey + '\'' +
				", brandId='" + brandId + '\'' +
				", brandName='" + brandName + '\'' +
				", brandUrl='" + brandUrl + '\'' +
				", brandDisplayUrl='" + brandDisplayUrl + '\'' +
				", purchaseUrl='" + purchaseUrl + '\'' +
				", brandLogoUrl='" + brandLogoUrl + '\'' +
				", brandSmallLogoUrl='" + brandSmallLogoUrl + '\'' +
				", brandAppIconUrl='" + brandAppIconUrl + '\'' +
				", deviceId='" + deviceId + '\'' +
				", groupId='" + groupId + '\'' +
				", accessKey='" + accessKey + '\'' +
				", platform='" + platform + '\'' +
				", type='" + type + '\'' +
				", product='" + product + '\'' +
				", modelType='" + modelType + '\'' +
				", modelId='" + modelId + '\'' +
				", modelName='" + modelName + '\'' +
				", homeSSID='" + homeSsid + '\'' +
				", displayName='" + displayName + '\'' +
				", displayDescription='" + displayDescription + '\'' +
				", displayBrandModel='" + displayBrandModel + '\'' +
				", lat=" + lat +
				", lon=" + lon +
				", followers=" + followers +
				", sharingEnabled=" + sharingEnabled +
				", swversion='" + swversion + '\'' +
				", wifiVersion='" + wifiVersion + '\'' +
				", pair=" + pair +
				", added='" + added + '\'' +
				", orderIndex=" + orderIndex +
				", joinTime=" + joinTime +
				", selected=" + selected +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The seventeen writes must keep the order the Parcel constructor reads.
		dest.writeString(brandKey);
		dest.writeString(brandId);
		dest.writeString(brandName);
		dest.writeString(brandUrl);
		dest.writeString(brandSmallLogoUrl);
		dest.writeString(brandDisplayUrl);
		dest.writeString(modelType);
		dest.writeString(modelId);
		dest.writeString(platform);
		dest.writeString(type);
		dest.writeString(product);
		dest.writeString(homeSsid);
		dest.writeString(accessKey);
		dest.writeString(deviceId);
		dest.writeString(displayName);
		dest.writeString(displayDescription);
		dest.writeString(displayBrandModel);
	}

	public static final Parcelable.Creator<DeviceBean> CREATOR
	        = new Parcelable.Creator<DeviceBean>() {
	    @Override
	    public DeviceBean createFromParcel(Parcel in) {
	        return new DeviceBean(in); 
	    }

	    @Override
	    public DeviceBean[] newArray(int size) {
	        return new DeviceBean[size];
	    }
	};

	/**
	 * Pair status 1 is the status of a device that is not (or no longer) bound to the cloud; 3 is
	 * bound.
	 */
	public boolean isUnbound() {
		return pair == 1;
	}
}
