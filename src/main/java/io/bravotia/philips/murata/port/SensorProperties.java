/*
 * Sensor readings parsed from JSON. pm25 starts at -1 to mark the not-yet-parsed state, and a
 * parse missing "pm25" sets it to -1000 instead.
 */
package io.bravotia.philips.murata.port;

import org.json.JSONObject;

public class SensorProperties extends PortProperties {
    int co2;
    int humidity;
    int pm25 = -1;
    int rawTemperature;
    int temperature;


    @Override
    public boolean isEmpty() {
        return -1 == pm25;
    }

    @Override
    public void parseProperties(JSONObject data) {
        if (data == null) return;

        pm25 = data.optInt("pm25", -1000);
        co2 = data.optInt("co2");
        // A temp of 253 becomes 25.3 and rounds to 25, while 255 becomes 25.5 and rounds to 26.
        temperature = Math.round((rawTemperature = data.optInt("temp", 0)) / 10f);
        humidity = data.optInt("rh", 0);
    }
}
