/*
 * Tracks the "fltsts" port in a key/value store. Responses are recorded by DebugPort and then
 * parsed. If the "port" field matches, only the nested "data" object is merged; otherwise the
 * whole JSON object is. Merged keys accumulate across responses, and the store is passed to
 * setPortProperties once it is non-empty. hasProperties tells whether a key has ever been
 * received, so a caller can check it before reading, since getIntProperty returns 0 and
 * getStringProperty returns null for absent keys.
 */
package io.bravotia.philips.murata.port;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

import org.json.JSONObject;

import unnamed.ConnectionContext;
import unnamed.Logger;

public class FilterPort extends DebugPort<PortProperties> {
    private final String NAME = "fltsts";
    private final int PRODUCT_ID = 1;
    private PortPropertiesImpl properties;

    public FilterPort(NetworkNode networkNode, ConnectionContext context) {
        super(context);
        properties = new PortPropertiesImpl();
    }

    public String getDICommPortName() {
        return NAME;
    }

    public int getDICommProductId() {
        return PRODUCT_ID;
    }

    public int getIntProperty(String key) {
        return properties.getIntProperty(key);
    }


    @Override
    public Class<PortProperties> getPortPropertiesClass() {
        return null;
    }

    public String getStringProperty(String key) {
        return properties.getStringProperty(key);
    }

    public boolean hasProperties(String key) {
        return properties.hasCommand(key);
    }

    public boolean supportsSubscription() {
        return true;
    }

    @Override
    public void processResponse(String pullData) {
        super.processResponse(pullData);
        try {
            JSONObject pullJsonObject = new JSONObject(pullData);
            boolean isFilterPort = NAME.equals(pullJsonObject.optString("port"));
            try {
                PortPropertiesImpl properties = this.properties;
                if (isFilterPort)
                    properties.parseProperties(pullJsonObject.optJSONObject("data"));
                else
                    properties.parseProperties(pullJsonObject);

                if (!this.properties.isEmpty())
                    this.setPortProperties(this.properties);
            } catch (Exception e) {
                Logger.error("FilterPort", "The parse of FilterPort data failed", e);
            }
        } catch (Exception e) {
            // Reached when pullData is not valid JSON; the stored properties stay as they were.
            Logger.error("FilterPort", "The parse of FilterPort data failed", e);
        }
    }
}
