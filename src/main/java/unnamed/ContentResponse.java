package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A backend content answer (place content, standards), kept as its JSON object.
 */
public class ContentResponse extends ApiResponse {
    public JSONObject content;

    @Override
    public void parseResponse(String responseText) throws JSONException {
        content = new JSONObject(responseText);
        errorCode = content.optInt("error_num");
    }
}
