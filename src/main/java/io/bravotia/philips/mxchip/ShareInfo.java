/*
 * Carries one shared device between the share API and local storage, converting to and from a JSON
 * object with snake_case keys. shareId is not part of that JSON, so it must be set separately.
 */
package io.bravotia.philips.mxchip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device share: created through MxchipCloudClient.createShare and read back by share id.
 * platform is "MXCHIP" or "FUSION"; the invitation id and code are set for FUSION only.
 */
public class ShareInfo {
    public String platform;
    public String deviceId;
    public int productTypeId;
    public String deviceName;
    public String invitationId;
    public String invitationCode;
    public long expireAt;
    // set by the caller from the request, not parsed
    public String shareId;

    public ShareInfo(String platform, String deviceId, int productTypeId, String deviceName,
                     String invitationId, String invitationCode, long expireAt) {
        this.platform = platform;
        this.deviceId = deviceId;
        this.productTypeId = productTypeId;
        this.deviceName = deviceName;
        this.invitationId = invitationId;
        this.invitationCode = invitationCode;
        this.expireAt = expireAt;
    }

    /**
     * Reads the keys toJson writes; missing ones stay empty or 0.
     */
    public ShareInfo(JSONObject json) {
        // A key that toJson dropped for a null invitation field comes back here as "". After a
        // round trip, null and empty can't be told apart.
        this(json.optString("platform"), json.optString("device_id"), json.optInt("product_type_id"),
                json.optString("device_name"), json.optString("invitation_id"),
                json.optString("invitation_code"), json.optLong("expire_at"));
    }

    /**
     * Null invitation fields are left out of the JSON.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so any null text field is left out,
        // not only the invitation ones. productTypeId and expireAt are always written.
        json.put("platform", platform);
        json.put("device_id", deviceId);
        json.put("product_type_id", productTypeId);
        json.put("device_name", deviceName);
        json.put("invitation_id", invitationId);
        json.put("invitation_code", invitationCode);
        json.put("expire_at", expireAt);
        return json;
    }
}
