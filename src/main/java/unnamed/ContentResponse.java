/*
 * Parses a backend JSON answer, keeping the whole object, adding one PlaceBean per element of its
 * "places" array, and taking the error code from "error_num".
 */
package unnamed;

import java.util.ArrayList;

import com.philips.ph.homecare.bean.PlaceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A backend content answer (place content, standards), kept as its JSON object, with one PlaceBean
 * per entry of "places".
 */
public class ContentResponse extends ApiResponse {
    public JSONObject content;
    public ArrayList<PlaceBean> data = new ArrayList<>();

    @Override
    public void parseResponse(String responseText) throws JSONException {
        content = new JSONObject(responseText);
        // errorCode is 0 when the key is absent, because optInt falls back to a default instead of
        // throwing.
        errorCode = content.optInt("error_num");
        JSONArray places = content.optJSONArray("places");
        if (places != null) {
            for (int i = 0; i < places.length(); i++) {
                // Places are appended to the existing list. An entry that is not a JSON object
                // throws JSONException out of parseResponse.
                data.add(new PlaceBean(places.getJSONObject(i)));
            }
        }
    }

    /** Drops the parsed answer once the caller has taken what it needs. */
    public void close() {
        // Afterwards both fields are null, so data must not be read and parseResponse must not be
        // called again.
        content = null;
        data = null;
    }
}
