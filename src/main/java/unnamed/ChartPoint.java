/*
 * Builds chart points from sensor readings: each factory turns a reading into a chart height and a
 * colour, through one private helper that fills every field. Readings with fixed bounds scale
 * linearly and are clamped. PM2.5, humidity and formaldehyde map through level bounds read by
 * levelRatio. ofEmpty marks a gap with ratio -1 and colour 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

/**
 * One point of a reading chart: the value at a time, its height on the chart (0..1, -1 for a gap)
 * and the colour of its level.
 */
public class ChartPoint {
    public float value;
    public float ratio;
    public float fraction;
    public int color;
    public Date date;
    public Date label;

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Sets fraction equal to ratio and label equal to date, so each pair starts identical and
     * differs only if a caller later changes one of them.
     */
    private static ChartPoint of(float value, Date time, float ratio, int color) {
        ChartPoint point = new ChartPoint();
        point.value = value;
        point.ratio = ratio;
        point.fraction = ratio;
        point.color = color;
        point.date = time;
        point.label = time;
        return point;
    }

    /** The level bounds come as text or, from BaseDevicePresenter.getDataLevels, as numbers. */
    static float levelRatio(ArrayList<?> levels, float value) {
        // Numbers are taken as they are and null or empty entries are skipped. Any other text must
        // parse as a float, or Float.parseFloat throws NumberFormatException. A null list hands
        // interpolate an empty bound list.
        ArrayList<Float> bounds = new ArrayList<>();
        if (levels != null) {
            for (Object level : levels) {
                if (level instanceof Number) {
                    bounds.add(((Number) level).floatValue());
                } else if (level != null && !level.toString().isEmpty()) {
                    bounds.add(Float.parseFloat(level.toString()));
                }
            }
        }
        return AirApplianceUtils.interpolate(bounds, value);
    }

    public static ChartPoint ofAirQuality(int value, Date time) {
        // Readings are capped at 12 before scaling, so 6 gives 0.5 and 20 gives 1.0.
        return of(value, time, Math.min(value, 12) / 12f, AirApplianceUtils.getIndexColor(value));
    }

    public static ChartPoint ofPm25(int value, Date time, ArrayList<String> levels) {
        // The height comes from the level bounds, while the colour is chosen from value / 100; for
        // example, a reading of 35 asks getPmColor about 0.35.
        return of(value, time, levelRatio(levels, value), AirApplianceUtils.getPmColor(value / 100f));
    }

    public static ChartPoint ofTvoc(int value, Date time) {
        return of(value, time, Math.min(value, 12) / 12f, AirApplianceUtils.getIndexColor(value));
    }

    public static ChartPoint ofHumidity(int value, Date time, ArrayList<String> levels) {
        return of(value, time, levelRatio(levels, value), AirApplianceUtils.getHumidityColor(value));
    }

    public static ChartPoint ofFormaldehyde(float value, Date time, ArrayList<String> levels) {
        return of(value, time, levelRatio(levels, value), AirApplianceUtils.getPmColor(value));
    }

    public static ChartPoint ofTemperature(float value, Date time) {
        // Clamped to 0..40 before scaling, so 20 gives 0.5, 50 gives 1.0 and -5 gives 0.
        return of(value, time, Math.max(0f, Math.min(value, 40f)) / 40f, AirApplianceUtils.getTemperatureColor(value));
    }

    public static ChartPoint ofEmpty(Date time) {
        return of(0f, time, -1f, 0);
    }
}
