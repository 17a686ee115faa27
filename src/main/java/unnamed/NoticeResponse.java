/*
 * optJSONObject gives null when the key is missing or is not an object; text that is not a JSON
 * object throws JSONException and leaves notice unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the notice request: the notice object to show, or null when there is none.
 */
public class NoticeResponse extends ApiResponse {
    public JSONObject notice;

    @Override
    public void parseResponse(String responseText) throws JSONException {
        this.notice = new JSONObject(responseText).optJSONObject("notice");
    }
}
