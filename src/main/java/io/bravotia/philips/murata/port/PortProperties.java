/*
 * Adds two things to the commlib PortProperties contract: an emptiness check and in-place merging
 * from a JSON object.
 */
package io.bravotia.philips.murata.port;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PortProperties implements com.philips.cdp2.commlib.core.port.PortProperties {
    public abstract boolean isEmpty();

    public abstract void parseProperties(JSONObject jsonObject) throws JSONException;
}
