/*
 * Writes the map as one flat JSON object into json, in HashMap iteration order. A null value
 * becomes the null literal, and every other value is quoted.
 */
package unnamed;

import java.util.HashMap;

public abstract class JsonStringBuilder {

    public static void appendMap(StringBuilder json, HashMap<String, String> map) {
        json.append("{");
        int index = 0;
        for (String key : map.keySet()) {
            if (index > 0) {
                json.append(",");
            }
            String value = map.get(key);
            // Keys and values are copied as-is, without escaping. For example, {a=1, b=null} gives
            // {"a":"1","b":null}.
            json.append("\"");
            json.append(key);
            json.append("\":");
            if (value == null) {
                json.append("null");
            } else {
                json.append("\"");
                json.append(value);
                json.append("\"");
            }
            index++;
        }
        json.append("}");
    }
}
