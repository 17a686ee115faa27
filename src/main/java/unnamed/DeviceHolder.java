/*
 * Wraps an appliance record around a Device and copies its id, MAC, model code and name into the
 * ApplianceBase fields, either from a raw JSON description or from an already-parsed Device.
 */
package unnamed;

import com.google.gson.Gson;
import com.philips.cl.daconnect.core.device.Device;

import org.json.JSONObject;

/**
 * A PDA appliance as the app stores it, with the DA IoT device it stands for once that is known.
 */
public class DeviceHolder extends ApplianceBase {
    public Device device;
    public boolean autoConnect;

    public DeviceHolder() {
    }

    /**
     * From a DA IoT device description (id, macAddress, thingName, ctn, friendlyName); such an
     * entry is a simulated appliance.
     */
    public DeviceHolder(JSONObject json) {
        // Gson maps the whole JSON onto Device, so keys that match Device's fields fill it and
        // other keys are ignored.
        this.device = new Gson().fromJson(json.toString(), Device.class);
        this.type = json.optString("type", null);
        // A missing key leaves the field null.
        this.deviceId = json.optString("id", null);
        this.macAddress = json.optString("macAddress", null);
        this.modelId = json.optString("ctn", null);
        // Both constructors use the ctn as model type, but only the Device constructor also copies
        // it into modelName.
        this.modelType = this.modelId;
        this.name = json.optString("friendlyName", null);
        this.simulator = true;
    }

    /**
     * From a device the DA IoT service lists for the user.
     */
    public DeviceHolder(Device device) {
        this.device = device;
        this.deviceId = device.getId_jb0jp_0();
        this.macAddress = device.getMacAddress();
        this.modelId = device.getCtn();
        this.modelType = this.modelId;
        this.modelName = this.modelId;
        this.name = device.getFriendlyName();
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
