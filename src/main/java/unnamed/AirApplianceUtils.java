/*
 * Static helpers that turn raw air-sensor numbers into display values. Readings are bucketed by
 * fixed thresholds into a small set of shared color constants and string resource ids, gradient
 * colors are blended channel by channel between stops, and filter type codes or indexes are mapped
 * to hour counts. The apply*Reading methods write level, scale, rank color, text and subtitle into
 * a caller-owned PHAirReading in place, using the same cut points as the standalone color and text
 * lookups. The build*Advice methods fill, or create when given null, an Advice and need a non-null
 * Resources to load strings. Other helpers convert clock times between the device zone and
 * Asia/Shanghai, match model and sku strings by prefix, suffix or equality, and validate version
 * strings.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHAirReading;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Declared abstract so it cannot be instantiated directly; every member is static.
 */
public abstract class AirApplianceUtils {

    /**
     * Sentinel for a missing temperature: getTemperatureColor compares against it by exact float
     * equality and returns 0, so only this exact value counts as empty.
     */
    private static final float TEMPERATURE_VALUE_EMPTY = -1000.0f;

    /**
     * Linear blend of one 0–255 color channel, rounded to the nearest int, e.g. start 100, end 200
     * and fraction 0.25 give round(25 + 100) = 125. The fraction is not clamped, so values outside
     * 0..1 extrapolate past either end.
     */
    public static int interpolateChannel(float startChannel, float endChannel, float fraction) {
        return Math.round((endChannel - startChannel) * fraction + startChannel);
    }

    /**
     * Standard conversion, e.g. 25 °C gives 32 + 45 = 77 °F.
     */
    public static float celsiusToFahrenheit(float celsius) {
        return 32.0f + (1.8f * celsius);
    }

    /**
     * Position of value between the two bounds as a ratio, e.g. (5, 15, 10) gives 0.5. Equal
     * bounds divide by zero, which in float arithmetic yields infinity or NaN rather than an
     * exception.
     */
    public static float getFraction(float startValue, float endValue, float value) {
        return (value - startValue) / (endValue - startValue);
    }

    /**
     * Blends between color stops at -5, 5, 15, 25, 35 and 45 degrees. The band containing the
     * temperature picks two stop colors, getFraction gives the position inside the band, and each
     * channel is blended separately before being recombined. Example: 10 falls in the 5..15 band
     * with fraction 0.5, so every channel lands halfway between the second and third stops.
     */
    public static int getTemperatureColor(float temperature) {
        if (temperature == TEMPERATURE_VALUE_EMPTY) {
            return 0;
        }
        // Temperatures at or below -5, including -5 itself, get a fixed color with no blending.
        if (temperature <= -5.0f) {
            return -12415002;
        }
        int red;
        int green;
        int blue;
        if (temperature <= 5.0f) {
            float fraction = getFraction(-5.0f, 5.0f, temperature);
            red = interpolateChannel(Color.red(4362214), Color.red(3514786), fraction);
            green = interpolateChannel(Color.green(4362214), Color.green(3514786), fraction);
            blue = interpolateChannel(Color.blue(4362214), Color.blue(3514786), fraction);
        } else if (temperature <= 15.0f) {
            float fraction = getFraction(5.0f, 15.0f, temperature);
            red = interpolateChannel(Color.red(3514786), Color.red(7386194), fraction);
            green = interpolateChannel(Color.green(3514786), Color.green(7386194), fraction);
            blue = interpolateChannel(Color.blue(3514786), Color.blue(7386194), fraction);
        } else if (temperature <= 25.0f) {
            float fraction = getFraction(15.0f, 25.0f, temperature);
            red = interpolateChannel(Color.red(7386194), Color.red(8564028), fraction);
            green = interpolateChannel(Color.green(7386194), Color.green(8564028), fraction);
            blue = interpolateChannel(Color.blue(7386194), Color.blue(8564028), fraction);
        } else if (temperature <= 35.0f) {
            float fraction = getFraction(25.0f, 35.0f, temperature);
            red = interpolateChannel(Color.red(8564028), Color.red(13662976), fraction);
            green = interpolateChannel(Color.green(8564028), Color.green(13662976), fraction);
            blue = interpolateChannel(Color.blue(8564028), Color.blue(13662976), fraction);
        } else {
            // The negated <= is also true for NaN, which fails every earlier comparison, so NaN
            // gets the same fixed color as temperatures above 45.
            if (!(temperature <= 45.0f)) {
                return -2083068;
            }
            float fraction = getFraction(35.0f, 45.0f, temperature);
            red = interpolateChannel(Color.red(13662976), Color.red(14694148), fraction);
            green = interpolateChannel(Color.green(13662976), Color.green(14694148), fraction);
            blue = interpolateChannel(Color.blue(13662976), Color.blue(14694148), fraction);
        }
        // Color.rgb sets full opacity. Inside each band the fraction lies in 0..1, so the blended
        // channels stay within 0..255.
        return Color.rgb(red, green, blue);
    }

    /**
     * Four fixed tints chosen by strict upper bounds: below 22, 22 to under 27, 27 to under 31,
     * and 31 or more. For example, 27.0 gets the third tint.
     */
    public static int getTemperatureTint(float temperature) {
        if (temperature < 22.0f) {
            return -4593922;
        }
        if (temperature < 27.0f) {
            return -7488257;
        }
        if (temperature < 31.0f) {
            return -10585;
        }
        return -22394;
    }

    /**
     * 0 means no data and maps to not_applicable. Any other value below 2 (1 or a negative) reads
     * as good, 2 as fair, 3 as poor, and everything from 4 up as very poor.
     */
    public static int getLevelTextRes(int level) {
        return level == 0 ? R.string.not_applicable : level < 2 ? R.string.philips_air_good : level == 2 ? R.string.philips_air_fair : level == 3 ? R.string.philips_air_poor : R.string.philips_air_very_poor;
    }

    /**
     * Same banding as getLevelTextRes, with 0 giving color 0; the four band constants recur in the
     * other threshold color helpers below.
     */
    public static int getLevelColor(int level) {
        return level == 0 ? 0 : level < 2 ? -14198098 : level == 2 ? -11053653 : level == 3 ? -8434796 : -4575690;
    }

    /**
     * Both 0 and 255 mean no reading and show "--". Otherwise the level is prefixed with L, e.g. 3
     * gives "L3".
     */
    public static String formatLevelOrDash(int level) {
        return (level == 0 || level == 255) ? "--" : "L" + level;
    }

    /**
     * 0 and 65535 are the no-reading markers here; 65535 is also the marker the threshold-list
     * helpers below reject.
     */
    public static String formatValueOrDash(int value) {
        return (value == 0 || value == 65535) ? "--" : String.format("%d", Integer.valueOf(value));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as GMT and returns null when the text cannot be parsed, so
     * callers must handle null. A new SimpleDateFormat per call means the formatter, which is not
     * thread-safe, is never shared. DateFormat.parse reads from the start of the string, so
     * trailing text after the seconds is ignored.
     */
    public static Date parseGmtDate(String value) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return dateFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Index bands are below 13, 13–35, 36–55 and 56 up, using the same four colors as
     * getLevelColor.
     */
    public static int getIndexColor(int index) {
        return index < 13 ? -14198098 : index < 36 ? -11053653 : index < 56 ? -8434796 : -4575690;
    }

    /**
     * Returns 0 for null and for any text Integer.parseInt rejects, such as "12a" or a number
     * beyond int range, so a failure cannot be told apart from a real zero.
     */
    public static int parseIntOrZero(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.getStackTrace();
            return 0;
        }
    }

    /**
     * CO2 bands have exclusive upper bounds 801, 1201 and 1401, so 800 is in the first band and
     * 801 in the second.
     */
    public static int getCo2Color(int value) {
        return value < 801 ? -14198098 : value < 1201 ? -11053653 : value < 1401 ? -8434796 : -4575690;
    }

    /**
     * An index n from 1 to 9 gives the same hours as getFilterHoursByCode for code "C" + n; e.g. 3
     * gives 996, like C3. 0 and out-of-range indexes give 0.
     */
    public static int getFilterHoursByIndex(int index) {
        if (index == 0) {
            return 0;
        }
        switch (index) {
            case 1:
                return 300;
            case 2:
                return 600;
            case 3:
                return 996;
            case 4:
                return 1500;
            case 5:
                return 2100;
            case 6:
                return 3000;
            case 7:
                return 4800;
            case 8:
                return 7200;
            case 9:
                return 10200;
            default:
                return 0;
        }
    }

    /**
     * Case-sensitive lookup from a filter type code to hours. Paired codes such as A3 and C7 share
     * a value, A6 to A9 all give 8760, C1 to C5 give 300 up to 2100, and null, "none" or an
     * unknown code gives 0. For n from 1 to 9, code "A" + n matches getFilterLifeHours(n).
     */
    public static int getFilterHoursByCode(String filterType) {
        if (filterType != null && !"none".equals(filterType)) {
            if (!"A3".equals(filterType) && !"C7".equals(filterType)) {
                if ("A1".equals(filterType)) {
                    return 1800;
                }
                if (!"A2".equals(filterType) && !"C6".equals(filterType)) {
                    if (!"A4".equals(filterType) && !"C8".equals(filterType)) {
                        if (!"A5".equals(filterType) && !"C9".equals(filterType)) {
                            if (!"A6".equals(filterType) && !"A7".equals(filterType) && !"A8".equals(filterType) && !"A9".equals(filterType)) {
                                if ("C1".equals(filterType)) {
                                    return 300;
                                }
                                if ("C2".equals(filterType)) {
                                    return 600;
                                }
                                if ("C3".equals(filterType)) {
                                    return 996;
                                }
                                if ("C4".equals(filterType)) {
                                    return 1500;
                                }
                                if ("C5".equals(filterType)) {
                                    return 2100;
                                }
                                return 0;
                            }
                            return 8760;
                        }
                        return 10200;
                    }
                    return 7200;
                }
                return 3000;
            }
            return 4800;
        }
        return 0;
    }

    /**
     * Numeric counterpart of the A-code branch of getFilterHoursByCode: type 1 gives 1800, 2 gives
     * 3000, and so on up to 5 giving 10200, while 6 to 9 all give 8760. 0 and any other value give
     * 0.
     */
    public static int getFilterLifeHours(int filterType) {
        if (filterType == 0) {
            return 0;
        }
        switch (filterType) {
            case 1:
                return 1800;
            case 2:
                return 3000;
            case 3:
                return 4800;
            case 4:
                return 7200;
            case 5:
                return 10200;
            case 6:
            case 7:
            case 8:
            case 9:
                return 8760;
            default:
                return 0;
        }
    }

    /**
     * Gas bands have exclusive bounds 4, 7 and 10, the same cut points used by getGasLevelTextRes,
     * applyVocReading and buildPurifierAdvice; e.g. 7 is in the third band.
     */
    public static int getGasLevelColor(int value) {
        return value < 4 ? -14198098 : value < 7 ? -11053653 : value < 10 ? -8434796 : -4575690;
    }

    public static int getGasLevelTextRes(int value) {
        return value < 4 ? R.string.philips_air_good : value < 7 ? R.string.philips_air_fair : value < 10 ? R.string.philips_air_poor : R.string.philips_air_very_poor;
    }

    /**
     * Out-of-range humidity (under 30 or over 70) is checked first, so the inner test only sees
     * 30..70. There, 30–39 and 61–70 each get their own color, and 40–60 gets the good color.
     */
    public static int getHumidityColor(int humidity) {
        if (humidity < 30 || humidity > 70) {
            return -4575690;
        }
        return humidity < 40 ? -1264299 : humidity > 60 ? -8434796 : -14198098;
    }

    /**
     * Inclusive float bounds are 0.05, 0.2 and 0.6; applyPm25Reading uses the same cut points on a
     * value scaled by 100.
     */
    public static int getPmColor(float value) {
        return value <= 0.05f ? -14198098 : value <= 0.2f ? -11053653 : value <= 0.6f ? -8434796 : -4575690;
    }

    /**
     * Text counterpart of getPmColor, with the same inclusive bounds.
     */
    public static int getPmTextRes(float value) {
        return value <= 0.05f ? R.string.jaguar_indoor_air_good : value <= 0.2f ? R.string.jaguar_indoor_air_moderate : value <= 0.6f ? R.string.Philips_Unhealthv : R.string.Philips_VeryUnhealthy;
    }

    public static int getTemperatureUnitRes(boolean celsius) {
        return celsius ? R.string.unit_celsius_text : R.string.unit_fahrenheit_text;
    }

    /**
     * Treats hour:minute as a wall-clock time in the device's zone and returns it as HH:mm in
     * Asia/Shanghai. The millis are built from hour and minute, then the device's UTC offset at
     * the current moment is subtracted to get a UTC instant, which is formatted in the Shanghai
     * zone. Example: on a device at UTC, 08:30 stays the instant 08:30 UTC and formats as "16:30";
     * on a device already at UTC+8 the result is unchanged. Any daylight-saving shift in effect
     * right now is applied.
     */
    public static String convertShanghaiHourToLocal(int hour, int minute) {
        long millisOffset = hour * 60 * 60000L;
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        Date date = new Date((minute * 60000L + millisOffset) - offset);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String formatted = dateFormat.format(date);
        Logger.d("AirApplianceUtils", "系统时区时间 转换成系统 中国时区时间 = " + formatted);
        return formatted;
    }

    /**
     * Works in the opposite direction to convertShanghaiHourToLocal. Today's date is prefixed to
     * an "HH:mm" string, the result is parsed as Shanghai time and reformatted in the device zone,
     * and only the part after the first space is returned. Example: on a device at UTC, "08:30"
     * gives "00:30". Null or unparseable input returns "00:00".
     */
    public static String convertShanghaiTimeString(String timeString) {
        if (timeString == null) {
            return "00:00";
        }
        try {
            // %tF renders today's date as yyyy-MM-dd, so the combined text fits the "yyyy-MM-dd
            // HH:mm" pattern below.
            String fullDateTime = String.format("%tF %s", new Date(), timeString);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date parsedDate = dateFormat.parse(fullDateTime);
            // The same formatter is switched to the device zone only after parsing; if these steps
            // were swapped, parsing and formatting would use one zone and the input would come
            // back unchanged.
            dateFormat.setTimeZone(TimeZone.getDefault());
            String formatted = dateFormat.format(parsedDate);
            Logger.d("AirApplianceUtils", "中国时区时间 转换成 系统时区时间 = " + formatted);
            // Dropping the date hides any day change, e.g. "02:00" on a device at UTC gives
            // "18:00" of the previous day.
            return formatted.substring(formatted.indexOf(" ") + 1);
        } catch (ParseException e) {
            e.printStackTrace();
            return "00:00";
        }
    }

    /**
     * Case-insensitive, so "cn" and "Cn" also match; null gives false.
     */
    public static boolean isChinaRegion(String region) {
        if (region == null) {
            return false;
        }
        return "CN".equalsIgnoreCase(region);
    }

    /**
     * Masks the digits of known model codes with asterisks. The checks run in a fixed order and
     * the first match returns, so only one pattern is applied per call, though String.replace
     * swaps every occurrence of it. Underscore-suffixed forms are tested before their bare codes;
     * a bare match would rewrite only the leading part and leave the suffix digits visible. A name
     * with no known code comes back unchanged, and null throws NullPointerException from contains.
     */
    public static String normalizeModelName(String modelName) {
        if (modelName.contains("HU1509_00")) {
            return modelName.replace("HU1509_00", "HU15**_**");
        }
        if (modelName.contains("HU1510_03")) {
            return modelName.replace("HU1510_03", "HU15**_**");
        }
        if (modelName.contains("HU1510_04")) {
            return modelName.replace("HU1510_04", "HU15**_**");
        }
        if (modelName.contains("HU5710_00")) {
            return modelName.replace("HU5710_00", "HU5***_**");
        }
        if (modelName.contains("HU5710_03")) {
            return modelName.replace("HU5710_03", "HU5***_**");
        }
        if (modelName.contains("HU5600_03")) {
            return modelName.replace("HU5600_03", "HU5***_**");
        }
        if (modelName.contains("HU1509")) {
            return modelName.replace("HU1509", "HU15**");
        }
        if (modelName.contains("HU1510")) {
            return modelName.replace("HU1510", "HU15**");
        }
        if (modelName.contains("HU5710")) {
            return modelName.replace("HU5710", "HU5***");
        }
        if (modelName.contains("HU5600")) {
            return modelName.replace("HU5600", "HU5***");
        }
        if (modelName.contains("HU4209_00")) {
            return modelName.replace("HU4209_00", "HU42**_**");
        }
        if (modelName.contains("HU4210_04")) {
            return modelName.replace("HU4210_04", "HU42**_**");
        }
        if (modelName.contains("HU4210_03")) {
            return modelName.replace("HU4210_03", "HU42**_**");
        }
        if (modelName.contains("HU4209")) {
            return modelName.replace("HU4209", "HU42**");
        }
        return modelName.contains("HU4210") ? modelName.replace("HU4210", "HU42**") : modelName;
    }

    /**
     * Only the exact string "ZH_CH" selects Chinese; null or any other value, including "zh_ch",
     * falls back to English.
     */
    public static int getLanguageNameRes(String language) {
        return "ZH_CH".equals(language) ? R.string.Language_Chinese_Simplified : R.string.Language_English;
    }

    // Maps a value onto 0..1 across the bands given by the ascending levels
    public static float interpolate(ArrayList<Float> aqiLevels, float value) {
        // Null or empty levels give 0, and any value at or above the last level gives 1 before the
        // loop runs.
        if (aqiLevels != null && !aqiLevels.isEmpty()) {
            int size = aqiLevels.size() - 1;
            float last = aqiLevels.get(size).floatValue();
            if (last <= value) {
                return 1.0f;
            }
            float prev = 0.0f;
            int index = 0;
            Iterator it = aqiLevels.iterator();
            while (it.hasNext()) {
                float level = ((Float) it.next()).floatValue();
                // The loop stops at the first level strictly above value, where index is that
                // level's position and prev is the level before it. Trace for levels [0, 50, 100]
                // and value 75: level 100 is found at index 2 with prev 50 and bandWidth 50, so
                // the result is ((75 - 50) * 1 + 50 * 1) / 100 = 0.75.
                if (value < level) {
                    // Each band gets an equal share of the range; levels [0, 50, 100] give bandShare =
                    // 50.
                    float bandShare = last / size;
                    float bandWidth = index != 0 ? level - prev : 1.0f;
                    // The partial share of the current band, plus full shares for the bands below
                    // it, divided by last maps the value onto 0..1.
                    return ((((value - prev) * (bandShare / bandWidth)) + (bandShare * (index - 1))) / last);
                }
                index++;
                prev = level;
            }
        }
        return 0.0f;
    }

    /**
     * Tip bands have inclusive bounds 14, 23 and 35, so 14 is good and 15 is moderate.
     */
    public static int getIndoorAqiTipRes(int value) {
        return value <= 14 ? R.string.indoor_aqi_good_tip1 : value <= 23 ? R.string.indoor_aqi_moderate_tip1 : value <= 35 ? R.string.indoor_aqi_unhealthy_tip1 : R.string.indoor_aqi_very_unhealthy_tip1;
    }

    /**
     * Returns the first index from 1 upward whose threshold is at least value; element 0 is never
     * compared. A value above every threshold gives size, and a list with one element or none
     * gives 1. Example: thresholds [0, 12, 35, 55] and value 20 pass index 1 (20 > 12) and stop at
     * 2. The callers below check for null first, since size() would throw.
     */
    public static int findLevelIndex(int value, ArrayList<Float> thresholds) {
        int size = thresholds.size();
        int index = 1;
        while (index < size && !(value <= thresholds.get(index).floatValue())) {
            index++;
        }
        return index;
    }

    /**
     * 65535, the no-reading marker, or a null list gives color 0. Otherwise index 1 maps to good,
     * 2 to fair, 3 to poor, and any higher index, including a value above every threshold, to very
     * poor.
     */
    public static int getLevelColorForValue(int value, ArrayList<Float> thresholds) {
        if (value == 65535 || thresholds == null) {
            return 0;
        }
        int index = findLevelIndex(value, thresholds);
        return (index == 0 || index == 1) ? -14198098 : index == 2 ? -11053653 : index == 3 ? -8434796 : -4575690;
    }

    /**
     * Same guard and banding as getLevelColorForValue, except that an index past 4, such as a
     * value above every threshold of a five-element list, gives not_applicable.
     */
    public static int getLevelTextResForValue(int value, ArrayList<Float> thresholds) {
        if (value == 65535 || thresholds == null) {
            return R.string.not_applicable;
        }
        int index = findLevelIndex(value, thresholds);
        return (index == 0 || index == 1) ? R.string.philips_air_good : index == 2 ? R.string.philips_air_fair : index == 3 ? R.string.philips_air_poor : index == 4 ? R.string.philips_air_very_poor : R.string.not_applicable;
    }

    /**
     * Fills a humidity Advice, creating one with icon, category, title and the good color only
     * when none is passed. Key and description follow three bands: 40 or less, over 60, and in
     * between. 40 itself counts as low here, while buildHumidityAdviceSimple puts it in the middle
     * band. A passed-in Advice keeps whatever color it already had.
     */
    public static Advice buildHumidityAdvice(float humidity, Advice advice, Resources resources) {
        if (advice == null) {
            advice = new Advice();
            advice.icon = R.drawable.hint_humidity;
            advice.category = "airvibe";
            advice.title = resources.getString(R.string.humidity);
            advice.color = -14198098;
        }
        if (((double) humidity) <= 40.0d) {
            advice.key = "Humidity.0";
            advice.description = resources.getString(R.string.Philips_AirVibeAdvice_Title_Humidity_0);
        } else if (((double) humidity) > 60.0d) {
            advice.key = "Humidity.2";
            advice.description = resources.getString(R.string.Philips_AirVibeAdvice_Title_Humidity_2);
        } else {
            advice.key = "Humidity.1";
            advice.description = resources.getString(R.string.Philips_AirVibeAdvice_Title_Humidity_1);
        }
        return advice;
    }

    /**
     * Like buildHumidityAdvice, but sets the color per band, with both out-of-range bands sharing
     * one color, and uses a strict < 40 so that 40 falls in the middle band.
     */
    public static Advice buildHumidityAdviceSimple(float humidity, Advice advice, Resources resources) {
        if (advice == null) {
            advice = new Advice();
            advice.icon = R.drawable.hint_humidity;
            advice.category = "airvibe";
            advice.title = resources.getString(R.string.humidity);
        }
        if (((double) humidity) < 40.0d) {
            advice.key = "Humidity.0";
            advice.color = -4575690;
            advice.description = resources.getString(R.string.Philips_AirVibeAdvice_Title_Humidity_0);
        } else if (((double) humidity) > 60.0d) {
            advice.key = "Humidity.2";
            advice.color = -4575690;
            advice.description = resources.getString(R.string.Philips_AirVibeAdvice_Title_Humidity_2);
        } else {
            advice.key = "Humidity.1";
            advice.color = -14198098;
            advice.description = resources.getString(R.string.Philips_AirVibeAdvice_Title_Humidity_1);
        }
        return advice;
    }

    /**
     * Uses the same 4, 7 and 10 cut points as getGasLevelColor. The moderate and unhealthy bands
     * share one description resource but differ in key and color. A passed-in Advice keeps its
     * category, icon and title.
     */
    public static Advice buildPurifierAdvice(int aqi, Advice advice, Resources resources) {
        if (advice == null) {
            advice = new Advice();
            advice.category = "purifier";
            advice.icon = R.drawable.purifier;
            advice.title = resources.getString(R.string.Philips_Advice_Purifier);
        }
        if (aqi < 4) {
            advice.key = "good";
            advice.color = -14198098;
            advice.description = resources.getString(R.string.comfort_advice_purifier_1);
        } else if (aqi < 7) {
            advice.key = "moderate";
            advice.color = -11053653;
            advice.description = resources.getString(R.string.comfort_advice_purifier_2);
        } else if (aqi < 10) {
            advice.key = "unhealthy";
            advice.color = -8434796;
            advice.description = resources.getString(R.string.comfort_advice_purifier_2);
        } else {
            advice.key = "very-unhealthy";
            advice.color = -4575690;
            advice.description = resources.getString(R.string.comfort_advice_purifier_3);
        }
        return advice;
    }

    /**
     * Case-sensitive prefix match with null giving false; most series checks below follow the same
     * null guard followed by a prefix, suffix or exact match.
     */
    public static boolean isAS350Model(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("AS350");
    }

    /**
     * A product type of 3 with a subtype other than -1 is decided by the subtype alone, with 1
     * meaning true. Otherwise, including a subtype of -1, the model id is searched for "/0"
     * anywhere, and a null id gives false.
     */
    public static boolean isPurifierModel(Appliance appliance) {
        if (3 == appliance.getProductType()) {
            int type = appliance.getSubType();
            if (-1 != type) {
                boolean isPurifier = type == 1;
                return isPurifier;
            }
        }
        String modelId = appliance.getModelId();
        if (modelId == null) {
            return false;
        }
        return modelId.contains("/0");
    }

    public static boolean isAC28Series(String modelId) {
        if (modelId == null) {
            return false;
        }
        return modelId.startsWith("AC28") || "AC2889".equals(modelId);
    }

    public static boolean isSuffix6xModel(String modelId) {
        if (modelId == null) {
            return false;
        }
        return modelId.endsWith("/60") || modelId.endsWith("/63") || modelId.endsWith("/64") || modelId.endsWith("/65");
    }

    public static boolean isAC4373Series(String sku) {
        if (sku == null) {
            return false;
        }
        return "AC4373".equals(sku) || "AC4375".equals(sku);
    }

    public static boolean isFC87Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("FC87");
    }

    public static boolean isAC66Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("AC66") || "AC6679".equals(sku) || "AC6918".equals(sku);
    }

    /**
     * Exact match only; calling equals on the literal makes a null sku return false without a
     * separate check.
     */
    public static boolean isAC6675Model(String sku) {
        return "AC6675".equals(sku);
    }

    public static boolean isAC3829Series(String sku) {
        if (sku == null) {
            return false;
        }
        return "AC3829".equals(sku) || sku.startsWith("AC3829");
    }

    /**
     * Combines the Ms4 and Ms3 prefix checks; the prefix tested by isMs2Series is not included.
     */
    public static boolean isMsSeries(String sku) {
        return isMs4Series(sku) || isMs3Series(sku);
    }

    public static boolean isMs3Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("Ms3");
    }

    public static boolean isMs4Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("Ms4");
    }

    public static boolean isMs2Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("Ms2");
    }

    public static boolean isAC56Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("AC56") || "AC5660".equals(sku);
    }

    /**
     * A null sku returns false before skuCode is looked at, so a matching skuCode alone does not
     * suffice when sku is null.
     */
    public static boolean isAC5665Model(String sku, String skuCode) {
        if (sku == null) {
            return false;
        }
        return "AC5665/00".equals(skuCode) || "AC5665".equals(sku);
    }

    public static boolean isAC27Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("AC27") || "AC2729".equals(sku);
    }

    public static boolean isAC45Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("AC45") || "AC4558".equals(sku);
    }

    public static boolean isFC88Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("FC8932") || sku.startsWith("FC88");
    }

    /**
     * True for any appliance isPurifierModel accepts; otherwise the model id must end in one of
     * the listed slash suffixes, and a null id gives false.
     */
    public static boolean isSpecialSuffixModel(Appliance appliance) {
        if (isPurifierModel(appliance)) {
            return true;
        }
        String modelId = appliance.getModelId();
        if (modelId == null) {
            return false;
        }
        return modelId.endsWith("/20") || modelId.endsWith("/25") || modelId.endsWith("/30") || modelId.endsWith("/31") || modelId.endsWith("/50") || modelId.endsWith("/51") || modelId.endsWith("/63") || modelId.endsWith("/65") || modelId.endsWith("/90");
    }

    public static boolean isAC86Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("AC86") || "AC8685".equals(sku) || "AC8988".equals(sku);
    }

    public static boolean isAC3259Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("AC3259");
    }

    public static boolean isAC12Series(String sku) {
        if (sku == null) {
            return false;
        }
        return sku.startsWith("AC12") || "AC1214".equals(sku);
    }

    /**
     * Past the early-return checks, a sku counts when it contains "/0" anywhere or ends in one of
     * the listed slash suffixes; null gives false.
     */
    public static boolean isDefaultFilterSku(String sku) {
        if (sku == null || "AC5655/00".endsWith(sku) || "AC5665/00".endsWith(sku) || "AC6675/00".endsWith(sku) || "AC8685/00".endsWith(sku)) {
            return false;
        }
        return sku.contains("/0") || sku.endsWith("/20") || sku.endsWith("/21") || sku.endsWith("/23") || sku.endsWith("/24") || sku.endsWith("/25") || sku.endsWith("/90") || sku.endsWith("/94");
    }

    /**
     * Exact, case-sensitive match, like isAS3502Model below.
     */
    public static boolean isAS3501Model(String sku) {
        if (sku == null) {
            return false;
        }
        return "AS3501".equals(sku);
    }

    public static boolean isAS3502Model(String sku) {
        if (sku == null) {
            return false;
        }
        return "AS3502".equals(sku);
    }

    /**
     * Writes a gas level into the reading in place; rawValue and subtitle are always set. For 0
     * the reading gets scale 0, rank 0 and not_applicable, and level keeps its old value.
     * Otherwise level is the value and scale is value / 4 (2 gives 0.5, 4 gives 1.0, larger values
     * exceed 1), while rank and text follow the same bands as getLevelColor and getLevelTextRes.
     */
    public static void applyGasReading(PHAirReading reading, int value) {
        reading.rawValue = value;
        reading.subtitle = AirApplianceUtils.formatLevelOrDash(value);
        if (value == 0) {
            reading.scale = 0.0f;
            reading.rank = 0;
            reading.textResId = R.string.not_applicable;
            return;
        }
        reading.level = value;
        reading.scale = value / 4.0f;
        if (value < 2) {
            reading.rank = -14198098;
            reading.textResId = R.string.philips_air_good;
            return;
        }
        if (value == 2) {
            reading.rank = -11053653;
            reading.textResId = R.string.philips_air_fair;
            return;
        }
        if (value == 3) {
            reading.rank = -8434796;
            reading.textResId = R.string.philips_air_poor;
            return;
        }
        reading.rank = -4575690;
        reading.textResId = R.string.philips_air_very_poor;
    }

    /**
     * Scale is the percentage over 100, e.g. 45 gives 0.45. Only scale, rawValue, subtitle and
     * rank are written, so level and textResId keep their previous values. Out-of-range humidity
     * returns early with the last-band color, and the inner bands use getHumidityColor's cut
     * points.
     */
    public static void applyHumidityReading(PHAirReading reading, int value) {
        reading.scale = value / 100.0f;
        reading.rawValue = value;
        reading.subtitle = AirApplianceUtils.formatValueOrDash(value);
        if (value < 30 || value > 70) {
            reading.rank = -4575690;
            return;
        }
        if (value < 40) {
            reading.rank = -2500826;
        } else if (value > 60) {
            reading.rank = -8434796;
        } else {
            reading.rank = -14198098;
        }
    }

    /**
     * 0 counts as no reading: level 0, scale 0, a dedicated rank color and the Text_NotValue
     * string. Other values get scale value / 12 (6 gives 0.5) and the 4, 7 and 10 bands, which set
     * level 1 to 4.
     */
    public static void applyVocReading(PHAirReading reading, int value) {
        reading.rawValue = value;
        reading.subtitle = AirApplianceUtils.formatValueOrDash(value);
        if (value == 0) {
            reading.scale = 0.0f;
            reading.level = 0;
            reading.rank = -657673;
            reading.textResId = R.string.Text_NotValue;
            return;
        }
        reading.scale = value / 12.0f;
        if (value < 4) {
            reading.level = 1;
            reading.rank = -14198098;
            reading.textResId = R.string.philips_air_good;
            return;
        }
        if (value < 7) {
            reading.level = 2;
            reading.rank = -11053653;
            reading.textResId = R.string.philips_air_fair;
            return;
        }
        if (value < 10) {
            reading.level = 3;
            reading.rank = -8434796;
            reading.textResId = R.string.philips_air_poor;
            return;
        }
        reading.level = 4;
        reading.rank = -4575690;
        reading.textResId = R.string.philips_air_very_poor;
    }

    /**
     * The value is in hundredths, so the subtitle shows value / 100 with two decimals and the 5,
     * 20 and 60 bounds match getPmColor's 0.05, 0.2 and 0.6. Example: 35 shows "0.35", with scale
     * 35 / 200 = 0.175 and level 3. The subtitle's decimal separator follows the default locale.
     */
    public static void applyPm25Reading(PHAirReading reading, int value) {
        reading.scale = (float) value / 200.0f;
        reading.rawValue = value;
        reading.subtitle = String.format("%.2f", Float.valueOf(value / 100.0f));
        if (value <= 5) {
            reading.level = 1;
            reading.rank = -14198098;
            reading.textResId = R.string.jaguar_indoor_air_good;
        } else if (value <= 20) {
            reading.level = 2;
            reading.rank = -11053653;
            reading.textResId = R.string.jaguar_indoor_air_moderate;
        } else if (value <= 60) {
            reading.level = 3;
            reading.rank = -8434796;
            reading.textResId = R.string.Philips_Unhealthv;
        } else {
            reading.level = 4;
            reading.rank = -4575690;
            reading.textResId = R.string.Philips_VeryUnhealthy;
        }
    }

    /**
     * A device version is valid when it is present and made of dot-separated numbers, e.g. "1.2.3".
     */
    public static boolean isValidVersion(String version) {
        if (version == null || version.isEmpty()) {
            return false;
        }
        // matches requires the whole string to fit, so "1.2.", ".1" and "v1.2" all fail; \d here
        // matches ASCII digits only.
        return version.matches("\\d+(\\.\\d+)*");
    }
}
