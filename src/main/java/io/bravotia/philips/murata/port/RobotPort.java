/*
 * Handles the "robot" port, whose key/value store is filled both from incoming responses and from
 * the port's own property writes. Each putProperties override forwards to DebugPort, which records
 * the write and passes it to DICommPort, and then copies the same value into the local store. As a
 * result the getters reflect a write before any response arrives. A response merges the nested
 * "data" object when its "port" field says "robot", or otherwise the whole JSON object, and a
 * non-empty store is passed to setPortProperties.
 */
package io.bravotia.philips.murata.port;

import java.util.Map;

import org.json.JSONObject;

import unnamed.DiCommRequests;
import unnamed.Logger;

public class RobotPort extends DebugPort<PortProperties> {
    private final String NAME = "robot";
    private final int PRODUCT_ID = 1;
    private PortPropertiesImpl properties;

    @Override
    public void putProperties(String key, String value) {
        super.putProperties(key, value);
        properties.putProperties(key, value);
    }

    @Override
    public void putProperties(String key, int value) {
        super.putProperties(key, value);
        properties.putProperties(key, value);
    }

    @Override
    public void putProperties(String key, boolean value) {
        super.putProperties(key, value);
        properties.putProperties(key, value);
    }

    /**
     * Only these four overloads copy into the local store; an array written through DebugPort's
     * String[] overload is sent but not mirrored locally.
     */
    @Override
    public void putProperties(Map<String, Object> bundle) {
        super.putProperties(bundle);
        properties.putProperties(bundle);
    }


    public RobotPort(DiCommRequests diCommRequests) {
        super(diCommRequests);
        properties = new PortPropertiesImpl();
    }

    @Override
    public String getDICommPortName() {
        return NAME;
    }

    @Override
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

    @Override
    public boolean supportsSubscription() {
        return true;
    }


    /**
     * DebugPort's processResponse is not called here, so debug output has no pull record for this
     * port.
     */
    public void processResponse(String pullData) {
        try {
            JSONObject pullJsonObject = new JSONObject(pullData);
            boolean isRobotPort = NAME.equals(pullJsonObject.optString("port"));

            try {
                PortPropertiesImpl properties = this.properties;
                if (isRobotPort)
                    properties.parseProperties(pullJsonObject.optJSONObject("data"));
                else
                    properties.parseProperties(pullJsonObject);

                if (!this.properties.isEmpty())
                    this.setPortProperties(this.properties);
            } catch (Exception e) {
                Logger.error("RobotPort", "The parse of RobotPort data failed", e);
            }

        } catch (Exception e) {
            Logger.error("RobotPort", "The parse of RobotPort data failed", e);
        }
    }
}
