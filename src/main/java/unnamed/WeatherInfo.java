/*
 * Reads one weather JSON object into mutable public fields and formats the temperature with a
 * Celsius string resource.
 */
package unnamed;

import android.content.res.Resources;

import com.philips.ph.homecare.R;

import org.json.JSONObject;

/**
 * The outdoor weather of a place, as the backend sends it with the readings: temperature (°C),
 * humidity (shown as sent) and the weather icon name (see WeatherUtils.getWeatherIconRes).
 */
public class WeatherInfo {
    public int temperature;
    public String humidity;
    public String iconName;

    public WeatherInfo(JSONObject json) {
        // optInt gives 0 when the key is missing or is not a number.
        this.temperature = json.optInt("temperature");
        // The null fallback leaves humidity and iconName null when the key is absent.
        this.humidity = json.optString("humidity", null);
        this.iconName = json.optString("icon", null);
    }

    public String temperatureText(Resources resources) {
        return resources.getString(R.string.temperature_format_celsius, temperature);
    }
}
