/*
 * Picks one standard's thresholds out of the whole answer at construction and keeps only that
 * part. getLevels reads a reading name's threshold array as text, and levelName takes its last
 * entry. A missing answer or key gives an empty levels object, so lookups then return null rather
 * than fail.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One air quality standard of the backend's "standards" answer: its key, its name (the value under
 * "standards") and, under the same key at the top of the answer, the level thresholds of each
 * reading name ({"pm25": [12, 35, ...], "iaql_allergen": [1, ..., 12]}). The top threshold is the
 * scale a reading is shown against ("/12").
 */
public class StandardBean {
    public final String key;
    public final String name;
    public final JSONObject levels;

    public StandardBean(String key, String name, JSONObject response) {
        this.key = key;
        this.name = name;
        JSONObject levels = response != null ? response.optJSONObject(key) : null;
        // Keeps levels non-null, so the getters need no null check.
        this.levels = levels != null ? levels : new JSONObject();
    }

    /** The thresholds of a reading name as text, in order; null when the standard has none. */
    public ArrayList<String> getLevels(String readingName) {
        JSONArray array = levels.optJSONArray(readingName);
        if (array == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Numbers become text, so 12 gives "12".
            result.add(array.optString(i));
        }
        return result;
    }

    /** The top threshold of a reading name, or null when the standard has none. */
    public String levelName(String readingName) {
        ArrayList<String> list = getLevels(readingName);
        // Example: [1, 3, 12] gives "12", and an empty array gives null.
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
