/*
 * Defines the gears and functions the device screens offer as shared constants, each with the
 * value, number, label and icon a screen needs. Equality ignores the icon and extraCode, so
 * constants from different families that share value, number and label are equal. Most helper
 * checks test only the label string id.
 */
package unnamed;

import com.philips.ph.homecare.R;

import java.util.Objects;

/**
 * A gear or function of a device: value is what the device's property holds ("func" P/PH, or a
 * number), id/code the number sent as D0310A, with its label and icon.
 */
public class GearMode {
    /**
     * NONE and LAST_USED take negative numbers, which none of the other constants use, and a zero
     * label.
     */
    public static final GearMode NONE = new GearMode(-1, 0, 0);
    public static final GearMode LAST_USED = new GearMode(-2, 0, R.drawable.philipsauto);
    public static final GearMode PURIFICATION = new GearMode("P", 2, R.string.Philips_FunctionP, R.drawable.purifier);
    public static final GearMode HUMIDIFICATION = new GearMode("PH", 4, R.string.Philips_FunctionPH, R.drawable.humidificationauto);
    /**
     * OFF shares the value P and its label with PURIFICATION but has number 0, so the two are not
     * equal.
     */
    public static final GearMode OFF = new GearMode("P", 0, R.string.Philips_FunctionP, R.drawable.philipspower);
    public static final GearMode ON = new GearMode("PH", 1, R.string.Philips_FunctionPH, R.drawable.humidificationauto);
    /**
     * Constants made from one int use it as both value and number, so value here is an Integer,
     * not a string.
     */
    public static final GearMode OFF_TYPE_3 = new GearMode(0, R.string.Philips_Power, R.drawable.philipspower);
    public static final GearMode PURIFY = new GearMode(1, R.string.Philips_FunctionP, R.drawable.purifier);
    public static final GearMode HUMIDIFY = new GearMode(2, R.string.Philips_FunctionPH, R.drawable.humidificationauto);
    public static final GearMode FAN = new GearMode(1, R.string.Philips_FunctionFan, R.drawable.philipsfunctioncooling);
    public static final GearMode COOLING = FAN;
    public static final GearMode CIRCULATION = new GearMode(2, R.string.Philips_FunctionCirculation, R.drawable.philipsfunctioncirculation);
    public static final GearMode HEATING = new GearMode(3, R.string.Philips_FunctionHeater, R.drawable.philipsfunctionheatingpegasus);
    public static final GearMode SENSOR = new GearMode(0, R.string.Philips_Sensor, R.drawable.philipsauto);
    public static final GearMode GEAR_A = new GearMode(1, R.string.Philips_ModeAuto, R.drawable.philipsauto);
    public static final GearMode GEAR_B = new GearMode(4, R.string.Philips_ModeSleep, R.drawable.philipsfansleep);
    /**
     * GEAR_C equals SENSOR (value 0, number 0, Sensor label), and only identity tells them apart,
     * as in isTrident.
     */
    public static final GearMode GEAR_C = new GearMode(0, R.string.Philips_Sensor, R.drawable.philipsauto);
    public static final GearMode GEAR_D = new GearMode(1, R.string.Philips_FunctionFan, R.drawable.philipspegasusfan);
    public static final GearMode GEAR_E = new GearMode(2, R.string.Philips_FunctionP, R.drawable.purifier);
    public static final GearMode GEAR_F = new GearMode(3, R.string.Philips_FunctionHeater, R.drawable.philipsfunctionheatingpegasus);
    /**
     * All three carry the heater label, so isHeating is true for each; they differ only in number
     * and icon.
     */
    public static final GearMode low_temp = new GearMode(1, R.string.Philips_FunctionHeater, R.drawable.philipsaiiconheatinglow);
    public static final GearMode high_temp = new GearMode(2, R.string.Philips_FunctionHeater, R.drawable.philipsaiiconheatinghigh);
    public static final GearMode mid_temp = new GearMode(3, R.string.Philips_FunctionHeater, R.drawable.philipsaiiconheatingmedium);
    public static final GearMode mid_fan = new GearMode(0, R.string.Philips_FunctionFan, R.drawable.philipsfanspeed);

    public final Object value;
    public final Integer id;
    public final Integer code;
    public final int nameResId;
    public final int iconResId;
    /**
     * Starts equal to the number and is the only field that can change; equals and hashCode ignore
     * it.
     */
    public int extraCode;

    public GearMode(int value, int nameResId, int iconResId) {
        this(value, value, nameResId, iconResId);
    }

    public GearMode(Object value, int id, int nameResId, int iconResId) {
        this.value = value;
        this.id = id;
        this.code = id;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.extraCode = id;
    }

    public int getLabel() {
        return nameResId;
    }

    public int getLabelResId() {
        return nameResId;
    }

    public int getIconRes() {
        return iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isLastUsed() {
        // This is an identity test, so an equal copy of LAST_USED does not count as last used.
        return this == LAST_USED;
    }

    /** The automatic (sensor driven) gears. */
    public boolean isAuto() {
        // Compared with equals, so any mode with value 0, number 0 and the Sensor label counts, as
        // does value 1, number 1 with the Auto label.
        return equals(SENSOR) || equals(GEAR_A) || equals(GEAR_C);
    }

    public boolean isTrident() {
        return this == GEAR_C || this == GEAR_D || this == GEAR_E || this == GEAR_F;
    }

    public boolean isHeating() {
        // Every mode with the heater label counts, including HEATING, GEAR_F and the three
        // temperature modes.
        return nameResId == R.string.Philips_FunctionHeater;
    }

    public boolean isHeater() {
        return isHeating();
    }

    public boolean isCirculation() {
        return nameResId == R.string.Philips_FunctionCirculation;
    }

    /** Heating gears are shown in the warning (red) style. */
    public boolean isWarning() {
        return isHeating();
    }

    public boolean hasTemperature() {
        return isHeating();
    }

    /** A function that needs no further settings page (no temperature, no humidity target). */
    public boolean isSimple() {
        // True for everything except heater-labelled modes and modes equal to HUMIDIFICATION. ON
        // and HUMIDIFY share its label but differ in number, so they count as simple.
        return !isHeating() && !equals(HUMIDIFICATION);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GearMode)) return false;
        GearMode other = (GearMode) o;
        // Values are compared with Objects.equals, so the string P never equals an Integer value.
        return Objects.equals(value, other.value) && Objects.equals(id, other.id) && nameResId == other.nameResId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, id, nameResId);
    }

    @Override
    public String toString() {
        return "GearMode(" + value + ", " + id + ")";
    }

    public boolean hasHumidity() {
        // A label test, so HUMIDIFICATION, ON and HUMIDIFY all report humidity.
        return nameResId == R.string.Philips_FunctionPH;
    }
}
