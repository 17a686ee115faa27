/*
 * Builds a summary from a JSON object: a list of ReadingBean from readings, optional weather, and
 * an update time with display text. Lookups scan that list for the first bean whose code or name
 * equals the given string. Weather and time are read only after a non-empty readings array, so an
 * object without readings leaves every field null.
 */
package unnamed;

import android.text.format.DateUtils;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.ReadingBean;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReadingsSummary {

    public WeatherInfo weather;

    public Date updateTime;

    public String updateText;


    public ArrayList readings;


    public final WeatherInfo getWeather() {
        return this.weather;
    }



    /**
     * Returns the first match, or null when readings is null or nothing matches; name must be
     * non-null once readings has entries, since equals is called on it.
     */
    public final ReadingBean findByCode( String name) {

        if (this.readings == null) {

            return null;
        } else {

            Iterator iterator = this.readings.iterator();

            while(iterator.hasNext()) {
                Object item = iterator.next();

                ReadingBean bean = (ReadingBean) item;

                if (name.equals(bean.code)) {
                    return bean;
                }

            }

            return null;

        }
    }



    /**
     * Same scan as findByCode, matched against bean.name.
     */
    public final ReadingBean findByName(String name) {

        if (this.readings == null) {
            return null;
        } else {
            ArrayList list = this.readings;
            Iterator iterator = list.iterator();
            while(iterator.hasNext()) {
                Object item = iterator.next();

                ReadingBean bean = (ReadingBean) item;

                if (name.equals(bean.name)) {
                    return bean;
                }
            }
            return null;

        }
    }


    public ReadingsSummary( JSONObject obj) {

        if (obj != null) {
            try {
                JSONArray reading = obj.optJSONArray("readings");
                if (reading != null) {

                    int i = reading.length();
                    if (i < 1) {
                        return;
                    }

                    this.readings = new ArrayList<ReadingBean>();
                    // A failure partway, e.g. at index 2, leaves readings holding the two earlier
                    // beans and skips weather and update time, because the catch below ends the
                    // constructor.
                    for(int index = 0; index < i; ++index) {
                        ReadingBean bean = new ReadingBean(reading.getJSONObject(index));
                        ArrayList list = this.readings;

                        list.add(bean);

                    }


                    JSONObject weatherJson = obj.optJSONObject("weather");
                    if (weatherJson != null) {
                        this.weather = new WeatherInfo(weatherJson);
                    }

                    String updateTimeText = Utils.optString(obj, "update_time");
                    // A null date leaves updateText null.
                    Date date = Utils.parseDateGmt(updateTimeText, 0);
                    this.updateTime = date;
                    if (date != null) {

                        // Today's times show as time only, flag 1 being FORMAT_SHOW_TIME; other
                        // days use DateFormat's medium date and short time styles, 2 and 3.
                        if (DateUtils.isToday(((Date) this.updateTime).getTime())) {
                            App app = App.Companion.getInstance();
                            long time = ((Date) this.updateTime).getTime();
                            this.updateText = DateUtils.formatDateTime(app, time, 1);
                        } else {
                            this.updateText = DateFormat.getDateTimeInstance(2, 3).format(this.updateTime);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
