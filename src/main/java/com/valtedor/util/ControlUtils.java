/*
 * Wraps a command's key/value JSON in the shadow's desired-state envelope before it is sent.
 */
package com.valtedor.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Devices keep their values as a shadow: they report {"state":{"reported":{...}}}, and a command
 * asks for values as {"state":{"desired":{...}}}.
 */
public class ControlUtils {

    /** The command's values wrapped as the desired state; text that is not a JSON object is sent as it is. */
    public static String getContent(String command) {
        try {
            // Example: {"mode":1} becomes {"state":{"desired":{"mode":1}}}. A null command throws
            // here, so null is returned as it is.
            JSONObject desired = new JSONObject(command);
            JSONObject state = new JSONObject().put("desired", desired);
            return new JSONObject().put("state", state).toString();
        } catch (JSONException | NullPointerException e) {
            return command;
        }
    }
}
