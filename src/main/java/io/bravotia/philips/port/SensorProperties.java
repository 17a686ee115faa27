/*
 * Holds the latest air sensor values and mirrors them into display readings for PM2.5, CO2,
 * temperature and humidity. The constructor builds the four readings once from the component's
 * context and Celsius setting, then registers them in a three-item dashboard list and a four-item
 * full list. parseProperties updates the raw fields and rewrites each reading's value, colour and
 * label in place, so holders of either list see changes without rebuilding. setPreferenceReading
 * swaps the dashboard's first slot, and isEmpty relies on pm25 staying -1 until data arrives.
 */
package io.bravotia.philips.port;

import i.a.b.AirQualityUtils;
import i.a.b.SensorComponent;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;

import org.json.JSONObject;

public class SensorProperties extends PortProperties {
    private final SensorComponent mComponent;

    /**
     * -1 marks "no PM2.5 data"; parseProperties restores it whenever the key is missing.
     */
    public int pm25 = -1;

    public int co2;
    public float temperature;
    public int humidity;

    public final PHAirReading pm25Reading;
    public final PHAirReading co2Reading;
    public final PHAirReading humidityReading;
    public final PHAirReading temperatureReading;
    public PHAirReading preferenceReading;
    public final ArrayList<PHAirReading> dashboardReadings = new ArrayList<>();
    public final ArrayList<PHAirReading> readings = new ArrayList<>();

    public SensorProperties(SensorComponent component) {
        mComponent = component;

        pm25Reading = PHAirReading.createPm25Reading(component.getContext());
        co2Reading = PHAirReading.createCo2Reading(component.getContext());
        humidityReading = PHAirReading.createHumidityReading(component.getContext());
        temperatureReading = PHAirReading.createTemperatureReading(component.getContext(), component.isCelsius());

        // Humidity drops its unit text and takes its unit from a string resource, with a fixed
        // colour.
        humidityReading.unitText = null;
        humidityReading.unitRes = R.string.unit_percent_text;
        humidityReading.color = 0xFF0088C3;

        temperatureReading.unitText = null;

        dashboardReadings.add(pm25Reading);
        dashboardReadings.add(temperatureReading);
        dashboardReadings.add(humidityReading);

        readings.add(pm25Reading);
        readings.add(co2Reading);
        readings.add(temperatureReading);
        readings.add(humidityReading);
    }

    @Override
    public void parseProperties(JSONObject properties) {
        if (properties == null) return;

        pm25 = properties.optInt("pm25", -1);
        co2 = properties.optInt("co2");
        // Temperature arrives in tenths of a degree: a temp of 235 becomes 23.5.
        temperature = properties.optInt("temp", 0) / 10f;
        humidity = properties.optInt("rh", 0);

        pm25Reading.value = String.valueOf(pm25);
        pm25Reading.color = AirQualityUtils.getPm25Color(pm25);
        // With no data, pm25 is -1 and falls in the lowest band.
        pm25Reading.unitRes = getAirVibePM25Desc(pm25);
        co2Reading.value = String.valueOf(co2);
        co2Reading.color = AirQualityUtils.getCo2Color(co2);
        co2Reading.unitRes = getAirVibeCO2Desc(co2);
        if (mComponent.isCelsius()) {
            temperatureReading.value = String.valueOf(temperature);
        } else {
            temperatureReading.value = String.format("%.1f", AirQualityUtils.toFahrenheit(temperature));
        }
        // The colour always comes from the Celsius value, whatever unit is displayed.
        temperatureReading.color = AirQualityUtils.getTemperatureColor(temperature);
        humidityReading.value = String.valueOf(humidity);
    }

    /**
     * Bands: below 13 is good, 13–35 fair, 36–55 unhealthy and 56 or more very unhealthy; for
     * example, 40 gives unhealthy.
     */
    private int getAirVibePM25Desc(int value) {
        if (value < 13) {
            return R.string.philips_air_good;
        } else if (value < 36) {
            return R.string.philips_air_fair;
        } else if (value < 56) {
            return R.string.jaguar_indoor_air_unhealthy;
        } else {
            return R.string.jaguar_indoor_air_very_unhealthy;
        }
    }

    /**
     * The limits include 800, 1200 and 1400, so 1200 is still good and 1201 is fair.
     */
    private int getAirVibeCO2Desc(float value) {
        if (value < 801) {
            return R.string.AirVibe_Level_CO2_Excellent;
        } else if (value < 1201) {
            return R.string.AirVibe_Level_CO2_Good;
        } else if (value < 1401) {
            return R.string.AirVibe_Level_CO2_Fair;
        } else {
            return R.string.AirVibe_Level_CO2_Unhealthy;
        }
    }

    public void setPreferenceReading(String pref) {
        // Replaces the first dashboard entry with whichever of PM2.5 or CO2 is not preferred, so
        // the list stays at three items. Any pref other than "pm25", null included, makes CO2 the
        // preference.
        dashboardReadings.remove(0);
        if ("pm25".equals(pref)) {
            preferenceReading = pm25Reading;
            dashboardReadings.add(0, co2Reading);
        } else {
            preferenceReading = co2Reading;
            dashboardReadings.add(0, pm25Reading);
        }
    }

    public boolean isEmpty() {
        return -1 == pm25;
    }
}
