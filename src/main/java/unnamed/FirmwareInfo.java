package unnamed;

import org.json.JSONObject;

/**
 * One firmware offered for a device part (Wi-Fi module or MCU). status 1 means an update is
 * available; the id is what an OTA confirmation names.
 */
public class FirmwareInfo {
    public String deviceId;
    public String version;
    public int status;
    public String type;
    public String url;

    public FirmwareInfo(JSONObject json) {
        deviceId = json.optString("id", null);
        version = json.optString("version", null);
        status = json.optInt("status");
        type = json.optString("type", null);
        url = json.optString("url", null);
    }
}
