/*
 * Static helpers for weather display: linear interpolation, Celsius-to-Fahrenheit conversion, a
 * temperature-to-color gradient, and lookup of weather icon drawables by type name.
 * temperatureToColor uses inverseLerp to place a temperature within a 10-degree band and
 * lerpRounded to blend each color channel across it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.philips.ph.homecare.R;

public abstract class WeatherUtils {
    /**
     * Returns where value lies between from and to as a fraction, for example (-5, 5, 0) gives
     * 0.5. Values outside the range give results below 0 or above 1, and from == to divides by
     * zero.
     */
    public static float inverseLerp(float from, float to, float value) {
        return (value - from) / (to - from);
    }

    public static float celsiusToFahrenheit(float degreesInCelcius) {
        return (1.8f * degreesInCelcius) + 32f;
    }

    /**
     * Floors rather than rounds, so -1 °C gives 30.2 → 30 and -21 °C gives -5.8 → -6.
     */
    public static int celsiusToFahrenheitFloor(int degreesInCelcius) {
        return (int) Math.floor((1.8f * ((float) degreesInCelcius)) + 32f);
    }

    /**
     * Math.round rounds halves upward, so (0, 255, 0.5) gives 127.5 → 128.
     */
    public static int lerpRounded(float from, float to, float ratio) {
        return Math.round(from + (ratio * (to - from)));
    }

    public static int temperatureToColor(float temperature) {
        // -1000 is handled on its own and yields 0, which as an ARGB int is fully transparent
        // black.
        if (temperature == -1000.0f) {
            return 0;
        }

        // These RGB constants carry no alpha byte, so the solid cases OR in 0xFF000000 to make
        // them opaque, while Color.rgb adds full alpha itself.
        final int colorFreezing = 4362214; //Blue
        final int colorCold = 3514786; //Teal
        final int colorMild = 7386194; //Green
        final int colorWarm = 8564028; //Yellow-green
        final int colorHot = 13662976; //Orange
        final int colorVeryHot = 14694148; //Red

        int finalResult = 0;
        // Bands are checked upward with inclusive upper bounds. At or below -5 and above 45 the
        // color is solid, and each 10-degree band between blends its two neighbors, so the ramp is
        // continuous; for example 5 gives progress 1 in the -5..5 band, exactly colorCold. A NaN
        // temperature fails every comparison and gets the very hot color.
        if (temperature <= -5) {
            finalResult = 0xFF000000 | colorFreezing;
        } else if (temperature <= 5) {
            // For example, 0 °C gives progress 0.5, so each channel lands halfway between the
            // freezing and cold colors.
            float progress = inverseLerp(-5, 5, temperature);
            finalResult = Color.rgb(
                    lerpRounded(Color.red(colorFreezing), Color.red(colorCold), progress),
                    lerpRounded(Color.green(colorFreezing), Color.green(colorCold), progress),
                    lerpRounded(Color.blue(colorFreezing), Color.blue(colorCold), progress)
            );
        } else if (temperature <= 15) {
            float progress = inverseLerp(5, 15, temperature);
            finalResult = Color.rgb(
                    lerpRounded(Color.red(colorCold), Color.red(colorMild), progress),
                    lerpRounded(Color.green(colorCold), Color.green(colorMild), progress),
                    lerpRounded(Color.blue(colorCold), Color.blue(colorMild), progress)
            );
        } else if (temperature <= 25) {
            float progress = inverseLerp(15, 25, temperature);
            finalResult = Color.rgb(
                    lerpRounded(Color.red(colorMild), Color.red(colorWarm), progress),
                    lerpRounded(Color.green(colorMild), Color.green(colorWarm), progress),
                    lerpRounded(Color.blue(colorMild), Color.blue(colorWarm), progress)
            );
        } else if (temperature <= 35) {
            float progress = inverseLerp(25, 35, temperature);
            finalResult = Color.rgb(
                    lerpRounded(Color.red(colorWarm), Color.red(colorHot), progress),
                    lerpRounded(Color.green(colorWarm), Color.green(colorHot), progress),
                    lerpRounded(Color.blue(colorWarm), Color.blue(colorHot), progress)
            );
        } else if (temperature <= 45) {
            float progress = inverseLerp(35, 45, temperature);
            finalResult = Color.rgb(
                    lerpRounded(Color.red(colorHot), Color.red(colorVeryHot), progress),
                    lerpRounded(Color.green(colorHot), Color.green(colorVeryHot), progress),
                    lerpRounded(Color.blue(colorHot), Color.blue(colorVeryHot), progress)
            );
        } else {
            finalResult = 0xFF000000 | colorVeryHot;
        }

        return finalResult;
    }

    /**
     * Null resources or a null or empty type return the unknown-weather icon without a lookup.
     */
    public static int getWeatherIconRes(Resources resources, String type) {
        if (TextUtils.isEmpty(type) || resources == null) {
            return R.drawable.weather_unknown_light;
        }
        // getIdentifier returns 0 when no drawable with that name exists in the package; for
        // example, type "rain" looks up weather_rain_light.
        int res = resources.getIdentifier(String.format("weather_%s_light", type), "drawable", "com.philips.ph.homecare");
        if (res == 0) {
            res = resources.getIdentifier(
                    String.format("weather_%s_light", type.replaceFirst("", "")),
                    "drawable",
                    "com.philips.ph.homecare"
            );
        }
        // If both lookups miss, the unknown-weather icon is returned instead of 0.
        return res == 0 ? R.drawable.weather_unknown_light : res;
    }

}
