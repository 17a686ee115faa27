/*
 * Maps the device port named "air" onto a key/value property store. Each response first goes to
 * DebugPort for debug recording and is then parsed as JSON. When its "port" field reads "air",
 * only the nested "data" object is merged into the store; otherwise the whole object is merged. A
 * non-empty store is then handed to setPortProperties. The typed getters read from that same
 * store, so they return the latest merged values, and keys from earlier responses are kept.
 */
package io.bravotia.philips.murata.port;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

import org.json.JSONObject;

import unnamed.DiCommRequests;
import unnamed.Logger;

public class AirPort extends DebugPort<PortProperties> {
    private final String NAME = "air";
    private final int PRODUCT_ID = 1;
    private final String DB_CACHE_ID = "p-airport";
    private PortPropertiesImpl properties;

    public AirPort(NetworkNode networkNode, DiCommRequests diCommRequests) {
        super(diCommRequests);
        properties = new PortPropertiesImpl();
    }

    /**
     * The outer catch handles text that is not JSON, and the inner catch handles failures while
     * merging. Either way the error is logged and the store keeps its previous contents. Example:
     * {"port":"air","data":{"pwr":"1"}} stores pwr="1".
     */
    private void processProperties(String data, boolean fromPush) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean isAirPort = NAME.equals(jsonObject.optString("port"));
            try {
                PortPropertiesImpl properties = this.properties;
                if (isAirPort) {
                    properties.parseProperties(jsonObject.optJSONObject("data"));
                } else {
                    properties.parseProperties(jsonObject);
                }

                if (!this.properties.isEmpty()) {
                    setPortProperties(this.properties);
                }
            } catch (Exception e) {
                Logger.error("AirPort", "The parse of AirPort data failed", e);
            }
        } catch (Exception e) {
            Logger.error("AirPort", "The parse of AirPort data failed", e);
        }
    }

    public boolean getBooleanProperty(String key) {
        return properties.getBooleanProperty(key);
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

    @Override
    public void processResponse(String pullData) {
        super.processResponse(pullData);
        processProperties(pullData, true);
    }
}
