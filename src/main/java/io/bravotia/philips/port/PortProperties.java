/*
 * Base for port property holders: each subclass fills itself from JSON and reports its own empty
 * state.
 */
package io.bravotia.philips.port;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PortProperties implements com.philips.cdp2.commlib.core.port.PortProperties {
    public abstract void parseProperties(JSONObject jsonObject) throws JSONException;

    public abstract boolean isEmpty();
}
