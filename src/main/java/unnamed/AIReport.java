/*
 * Reads a report from its JSON without failing; any missing key reads as 0.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The monthly AI report of a device, from the "data" object of the cloud's AI report reply: the
 * minutes the AI ran, how many actions it took and the energy it saved in kWh.
 */
public class AIReport {
    public final int aiHours;
    public final int actions;
    public final double energy;

    public AIReport(JSONObject json) {
        aiHours = json.optInt("ai_hours");
        actions = json.optInt("actions");
        // optDouble with a default keeps energy at 0.0 when the key is missing or not a number.
        energy = json.optDouble("energy", 0.0);
    }
}
