/*
 * Builds a device record from a soft-AP link bean, a cloud JSON object or a found-device bean,
 * filling fields inherited from ApplianceBase. Each path takes modelType from modelId cut at the
 * first slash, and uses type instead when modelId is null. copyFrom merges another record into
 * this one, and equals and hashCode use deviceId alone.
 */
package unnamed;

import android.text.TextUtils;

import com.valtedor.sdk.bean.coap.FoundDeviceInfoBean;
import com.valtedor.sdk.bean.config_net.SoftApLinkDeviceBean;
import com.valtedor.sdk.bean.mqtt.HostBean;

import org.json.JSONObject;

public class DeviceContext extends ApplianceBase {
    public String deviceToken;
    public HostBean remoteHost;
    public boolean isAISetup = false;
    public String registrationId;

    public DeviceContext() {
    }

    public DeviceContext(SoftApLinkDeviceBean b) {
        this.type = b.getType();
        this.deviceId = b.getDevice_id();
        this.modelId = b.getModelid();
        this.modelType = this.trimAfterSlash(this.modelId);
        if (this.modelType == null) {
            this.modelType = this.type;
        }

        this.name = b.getName();
        this.swVersion = b.getSwversion();
    }

    public DeviceContext(JSONObject source) {
        // When the device is wrapped in device_info, registration_id comes from the outer object
        // and every other field from the inner one. device_info must then be an object, or source
        // becomes null and the next optString throws.
        if (source.has("device_info")) {
            JSONObject deviceInfoObj = source.optJSONObject("device_info");
            this.registrationId = source.optString("registration_id");
            source = deviceInfoObj;
        }

        // optString with a null fallback gives null for a missing key. The one-argument form, used
        // for device_id and swversion, gives an empty string.
        this.type = source.optString("type", null);
        this.deviceId = source.optString("device_id");
        this.modelId = source.optString("modelid", null);
        this.modelType = this.trimAfterSlash(this.modelId);
        if (this.modelType == null) {
            this.modelType = this.type;
        }

        this.macAddress = source.optString("mac", null);
        this.name = source.optString("name", null);
        this.swVersion = source.optString("swversion");
        // Only the integer 1 counts as set; a missing key or any other value gives false.
        this.isAISetup = source.optInt("isAISetup", 0) == 1;
        // listed by the cloud, so the cloud (MQTT) reaches it too
        this.cloudFlag = true;
    }

    public DeviceContext(FoundDeviceInfoBean bean) {
        this.fromFoundDevice(bean);
    }

    /**
     * Cuts at the first slash only when that slash is not the first character. Example: AC/12
     * becomes AC, while /12, AC and null come back unchanged.
     */
    public final String trimAfterSlash(String modelId) {
        if (modelId != null) {
            int slashIdx = modelId.indexOf("/");
            if (slashIdx >= 1) {
                modelId = modelId.substring(0, slashIdx);
            }
        }

        return modelId;
    }

    /**
     * Overwrites the descriptive fields but ORs cloudFlag, so a record stays cloud-listed once
     * either side is. deviceToken, remoteHost, ip and port are not copied.
     */
    public void copyFrom(DeviceContext source) {
        this.type = source.type;
        this.deviceId = source.deviceId;
        this.modelId = source.modelId;
        this.modelType = source.modelType;
        this.macAddress = source.macAddress;
        this.name = source.name;
        this.swVersion = source.swVersion;
        this.isAISetup = source.isAISetup;
        this.registrationId = source.registrationId;
        this.cloudFlag |= source.cloudFlag;
    }

    public void fromFoundDevice(FoundDeviceInfoBean bean) {
        this.type = bean.getType();
        this.deviceToken = bean.getDevice_token();
        this.deviceId = bean.getDevice_id();
        this.modelId = bean.getModelid();
        // An empty or null modelid falls back to the D0105 value; name and swversion fall back the
        // same way below.
        if (TextUtils.isEmpty(this.modelId)) {
            this.modelId = bean.getD0105();
        }

        this.modelType = this.trimAfterSlash(this.modelId);
        if (this.modelType == null) {
            this.modelType = this.type;
        }

        this.name = bean.getName();
        if (TextUtils.isEmpty(this.name)) {
            this.name = bean.getD0103();
        }

        this.ip = bean.getIp_address();
        this.swVersion = bean.getSwversion();
        if (TextUtils.isEmpty(this.swVersion)) {
            this.swVersion = bean.getD0121();
        }

        this.port = AirApplianceUtils.parseIntOrZero(bean.getOption());
    }

    /** Lists of devices (cloud and stored) are merged by device id. */
    @Override
    public boolean equals(Object other) {
        return other instanceof DeviceContext && TextUtils.equals(deviceId, ((DeviceContext) other).deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId == null ? 0 : deviceId.hashCode();
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: port prints as dtlsOption, product as
        // productId, ip as lanIP and ssid as homeWifiSSID.
        return "MxchipApplianceInfo{deviceToken='" + this.deviceToken + "', remoteHost=" + this.remoteHost
                + ", dtlsOption=" + this.port + ", isAISetup=" + this.isAISetup + ", deviceId='" + this.deviceId
                + "', productId='" + this.product + "', name='" + this.name + "', modelId='" + this.modelId
                + "', modelType='" + this.modelType + "', type='" + this.type + "', lanIP='" + this.ip + "', mac='"
                + this.macAddress + "', version='" + this.swVersion + "', homeWifiSSID='" + this.ssid + "', pair="
                + this.pairStatus + ", forcePair=" + this.forcePair + "}";
    }
}
