/*
 * Reads one model entry from a JSON object. getModel and getModelName are two names for the same
 * reported model string, and getName gives the display name.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One model of a brand in the app config: the model name the device reports, and its display
 * name.
 */
public final class ModelBean {
    public String modelName;
    public String name;

    // Missing keys become empty strings.
    public ModelBean(JSONObject json) {
        this.modelName = json.optString("model");
        this.name = json.optString("name");
    }

    public final String getName() {
        return name;
    }

    public final String getModel() {
        return modelName;
    }

    public final String getModelName() {
        return modelName;
    }
}
