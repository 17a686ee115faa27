/*
 * Parses the metadata reply, putting the error number in errorCode and, on success, turning the
 * first entry of "devices" into data.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a device-meta registration: the metadata of the (one) device sent.
 */
public class DeviceMetaResponse extends ApiResponse {
    public DeviceMetaBean data;

    @Override
    public void parseResponse(String responseText) throws JSONException {
        JSONObject json = new JSONObject(responseText);
        errorCode = json.optInt("error_num");
        JSONArray devices = json.optJSONArray("devices");
        // data stays null on an error, a missing array or an empty one. Entries after the first
        // are ignored.
        if (errorCode == 0 && devices != null && devices.length() > 0) {
            data = new DeviceMetaBean(devices.getJSONObject(0));
        }
    }
}
