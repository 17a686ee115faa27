/*
 * Keeps the "maintenance" port's properties in a key/value store. Each response is parsed as JSON.
 * If its "port" field equals "maintenance", only the nested "data" object is merged; otherwise the
 * top-level object itself is. setPortProperties receives the store once it holds any key. Because
 * parsing only adds or overwrites keys, a value missing from a later response keeps its earlier
 * value. processResponse skips DebugPort's version, so no pull record is kept for debug output.
 */
package io.bravotia.philips.murata.port;

import org.json.JSONObject;

import unnamed.DiCommRequests;
import unnamed.Logger;

public class MaintenancePort extends DebugPort<PortProperties> {
    private final String NAME = "maintenance";
    private final int PRODUCT_ID = 1;
    private PortPropertiesImpl properties;

    public MaintenancePort(DiCommRequests diCommRequests) {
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

    public boolean hasProperties(String key) {
        return properties.hasCommand(key);
    }

    @Override
    public boolean supportsSubscription() {
        return true;
    }

    @Override
    public void processResponse(String pullData) {
        try {
            JSONObject pullJsonObject = new JSONObject(pullData);
            boolean isMaintenancePort = NAME.equals(pullJsonObject.optString("port"));

            try {
                PortPropertiesImpl properties = this.properties;
                // If the port matches but there is no "data" object, optJSONObject yields null and
                // nothing is merged.
                if (isMaintenancePort)
                    properties.parseProperties(pullJsonObject.optJSONObject("data"));
                else
                    properties.parseProperties(pullJsonObject);

                if (!this.properties.isEmpty())
                    this.setPortProperties(this.properties);
            } catch (Exception e) {
                Logger.error("MaintenancePort", "The parse of MaintenancePort data failed", e);
            }
        } catch (Exception e) {
            Logger.error("MaintenancePort", "The parse of MaintenancePort data failed", e);
        }
    }
}
