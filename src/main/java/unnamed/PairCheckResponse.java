/*
 * parseResponse expects the text to be a JSON array of objects and appends one group per element.
 * An empty array leaves devices empty, and parsing again on the same object adds to the earlier
 * groups.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The pairing network check list: one ConnectionCheckGroup per server group to test.
 */
public class PairCheckResponse extends ApiResponse {
    public ArrayList<ConnectionCheckGroup> devices = new ArrayList<>();

    @Override
    public void parseResponse(String responseText) throws JSONException {
        JSONArray groups = new JSONArray(responseText);
        for (int i = 0; i < groups.length(); i++) {
            devices.add(new ConnectionCheckGroup(groups.getJSONObject(i)));
        }
    }
}
