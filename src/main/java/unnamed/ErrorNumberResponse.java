/*
 * Reads error_num from a JSON response body into errorCode; a missing or non-numeric field gives
 * 0.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorNumberResponse extends ApiResponse {
    @Override
    public void parseResponse(String responseText) throws JSONException {
        this.errorCode = new JSONObject(responseText).optInt("error_num");
    }
}
