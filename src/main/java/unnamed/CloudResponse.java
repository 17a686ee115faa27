/*
 * Holds the credentials of a cloud sign-in, built either directly from a user id and token, or
 * from the login JSON, which also supplies the client id.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A cloud sign-in: the user id and the access token the cloud issued for it.
 */
public class CloudResponse {
    public String userId;
    public String token;
    public String clientId;

    public CloudResponse(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /** From the cloud's login answer, whose fields may sit in "data". */
    public CloudResponse(JSONObject response) {
        // An answer without a "data" object is read from its top level instead.
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            data = response;
        }
        // The null fallback leaves a field null when its key is absent. The two-argument
        // constructor always leaves clientId null.
        this.token = data.optString("token", null);
        this.userId = data.optString("enduserid", null);
        this.clientId = data.optString("clientid", null);
    }
}
