/*
 * Exposes readings from the "sensor" port through typed getters. Responses are first recorded by
 * DebugPort and then parsed into one SensorProperties object. A "port" field of "sensor" selects
 * the nested "data" object; otherwise the whole JSON object is used. The getters read
 * SensorProperties fields directly, so before the first parse they return 0, and getPM25 returns
 * -1.
 */
package io.bravotia.philips.murata.port;

import org.json.JSONObject;

import unnamed.ConnectionContext;
import unnamed.Logger;

public class SensorPort extends DebugPort<PortProperties> {
    private final String NAME = "sensor";
    private final int PRODUCT_ID = 1;
    private final SensorProperties properties;

    public SensorPort(ConnectionContext context) {
        super(context);
        properties = new SensorProperties();
    }

    public int getCO2() {
        return properties.co2;
    }

    @Override
    public String getDICommPortName() {
        return NAME;
    }

    @Override
    public int getDICommProductId() {
        return PRODUCT_ID;
    }

    public int getHumidity() {
        return properties.humidity;
    }

    public int getPM25() {
        return properties.pm25;
    }

    @Override
    public Class<PortProperties> getPortPropertiesClass() {
        return null;
    }

    public int getRawTemperature() {
        return properties.rawTemperature;
    }

    /**
     * Returns the rounded value; getRawTemperature returns the unscaled "temp" field.
     */
    public int getTemperature() {
        return properties.temperature;
    }


    public boolean supportsSubscription() {
        return true;
    }

    @Override
    public void processResponse(String pullData) {
        super.processResponse(pullData);
        try {
            JSONObject pullJsonObject = new JSONObject(pullData);
            boolean isSensorPort = NAME.equals(pullJsonObject.optString("port"));
            try {
                SensorProperties properties = this.properties;
                if (isSensorPort)
                    properties.parseProperties(pullJsonObject.optJSONObject("data"));
                else
                    properties.parseProperties(pullJsonObject);

                // isEmpty is true only while pm25 holds -1, so this passes the object on after any
                // successful parse, even one lacking "pm25".
                if (!this.properties.isEmpty())
                    this.setPortProperties(this.properties);
            } catch (Exception e) {
                Logger.error("SensorPort", "The parse of SensorPort data failed", e);
            }
        } catch (Exception e) {
            Logger.error("SensorPort", "The parse of SensorPort data failed", e);
        }
    }

}
