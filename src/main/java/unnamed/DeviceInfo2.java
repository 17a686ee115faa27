/*
 * Builds one dashboard card from a JSON entry, with the optional place and weather objects and a
 * list of readings, each parsed by its own bean. It then looks readings up by sensor name for the
 * AQI, PM2.5 and allergen getters. The nearby flag is not in the JSON, so the caller sets it after
 * parsing.
 */
package unnamed;

import com.philips.ph.homecare.bean.PlaceBean;
import com.philips.ph.homecare.bean.ReadingBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One place card of the dashboard (view type 21): the place, its weather and its outdoor
 * readings, parsed from one "nearby" or "saved_places" entry.
 */
public class DeviceInfo2 extends BaseItem {
    public PlaceBean place;
    public WeatherInfo weather;
    public ArrayList<ReadingBean> readings = new ArrayList<>();
    // set for the entry picked from "nearby", which shows the location arrow
    public boolean nearby;

    /**
     * A null json gives a card with no place, weather or readings.
     */
    public DeviceInfo2(JSONObject json) {
        // View type 21 is passed to BaseItem before the null check, so even an empty card has its
        // type.
        super(21);
        if (json == null) {
            return;
        }
        JSONObject placeJson = json.optJSONObject("place");
        if (placeJson != null) {
            place = new PlaceBean(placeJson);
        }
        JSONObject weatherJson = json.optJSONObject("weather");
        if (weatherJson != null) {
            weather = new WeatherInfo(weatherJson);
        }
        JSONArray readingsJson = json.optJSONArray("readings");
        if (readingsJson != null) {
            for (int i = 0; i < readingsJson.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null is
                // passed on to ReadingBean.
                readings.add(new ReadingBean(readingsJson.optJSONObject(i)));
            }
        }
    }

    public PlaceBean getPlace() {
        return place;
    }

    public WeatherInfo getWeather() {
        return weather;
    }

    public boolean isLocated() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    /**
     * Null when no reading of that kind ("kind" in the JSON) was sent.
     */
    public ReadingBean findReading(String kind) {
        // This is a linear search on sensorName. When two readings share a name, the first in JSON
        // order wins. A null kind throws NullPointerException.
        for (ReadingBean reading : readings) {
            if (kind.equals(reading.sensorName)) {
                return reading;
            }
        }
        return null;
    }

    public ReadingBean getAqiReading() {
        return findReading("aqi");
    }

    public ReadingBean getPm25Reading() {
        return findReading("pm25");
    }

    public ReadingBean getAllergyReading() {
        return findReading("iaql_allergen");
    }
}
