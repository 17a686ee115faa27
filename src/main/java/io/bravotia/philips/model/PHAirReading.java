/*
 * Describes one air-quality sensor reading for display and passes it between Android components as
 * a Parcelable. The static factories fix the sensor type, sensor name, label and unit for each
 * sensor kind from app resources. The measured value and ranking fields are filled in afterwards.
 * isInvalid checks rawValue against sentinel values chosen by sensor type, and identity in equals
 * and hashCode rests on sensorType and sensorName alone.
 */
package io.bravotia.philips.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import io.bravotia.philips.appliance.R;

import java.util.Objects;

import unnamed.AirApplianceUtils;

public class PHAirReading implements Parcelable {
    public String sensorType;
    public String sensorName;
    public String label;
    public String subtitle;
    public int rawValue;
    public String extraText;
    public float scale;
    public int rank;
    public String unit;
    public int level;
    public int textResId;
    public int sortOrder;
    public String summary;
    public boolean enabled = true;

    /**
     * Zero is invalid for every sensor; the other sentinel depends on the type. tvoc treats 0xFF
     * (255) as invalid, while all other types treat 0xFFFF (65535) as invalid. So a pm25 rawValue
     * of 255 counts as valid, but the same value for tvoc does not.
     */
    public boolean isInvalid(){
        if("tvoc".equals(sensorType)){
            return rawValue == 0 || rawValue == 0xFF;
        }
        return rawValue == 0 || rawValue == 0xFFFF;
    }

    /**
     * Only the iaql type gets a fixed display name; every other type shows its label.
     */
    public String getDisplayName(){
        if("iaql".equals(sensorType)){
            return "IAI";
        }
        return label;
    }

    /**
     * For humidity and both temperature factories, textResId holds the unit string resource. The
     * other factories set it to not_applicable instead.
     */
    public static PHAirReading createHumidity(Resources res) {
        PHAirReading item = new PHAirReading();
        item.sensorType = "rh";
        item.sensorName = "humidity";
        item.unit = res.getString(R.string.unit_percent_text);
        item.label = res.getString(R.string.humidity);
        item.textResId = R.string.unit_percent_text;
        return item;
    }

    /**
     * Shares sensorType and sensorName with createTemperature and differs only in label, so equals
     * treats a reading from each as the same sensor.
     */
    public static PHAirReading createAroundDeviceTemperature(Resources res, boolean isFahrenheit) {
        PHAirReading item = new PHAirReading();
        item.sensorType = "temp";
        item.sensorName = "temperature";
        item.label = res.getString(R.string.Temperature_around_device);
        // The unit resource is picked by isFahrenheit and stored twice: as resolved text in unit
        // and as a resource id in textResId.
        int unitResId = AirApplianceUtils.getTemperatureUnitRes(isFahrenheit);
        item.unit = res.getString(unitResId);
        item.textResId = unitResId;
        return item;
    }

    public static PHAirReading createTemperature(Resources res, boolean isFahrenheit) {
        PHAirReading item = new PHAirReading();
        item.sensorType = "temp";
        item.sensorName = "temperature";
        item.label = res.getString(R.string.temperature);
        int unitResId = AirApplianceUtils.getTemperatureUnitRes(isFahrenheit);
        item.unit = res.getString(unitResId);
        item.textResId = unitResId;
        return item;
    }

    public static PHAirReading createAllergen(Resources res) {
        PHAirReading item = new PHAirReading();
        item.sensorType = "iaql";
        item.sensorName = "iaql_allergen";
        item.label = res.getString(R.string.Philips_IAIAllergensName);
        item.textResId = R.string.not_applicable;
        // The unit is a fixed literal suffix rather than a string resource, so it is not localized
        // through res.
        item.unit = "/12";
        return item;
    }

    public static PHAirReading createPm25(Resources res) {
        PHAirReading item = new PHAirReading();
        item.sensorType = "pm25";
        item.sensorName = "pm25";
        item.unit = res.getString(R.string.unit_ugm3_text);
        item.label = res.getString(R.string.pm25);
        item.textResId = R.string.not_applicable;
        return item;
    }

    public static PHAirReading createCo2(Resources res) {
        PHAirReading item = new PHAirReading();
        item.sensorType = "co2";
        item.sensorName = "co2";
        // CO2 concentration is shown in parts per million, a literal suffix.
        item.unit = "ppm";
        item.label = res.getString(R.string.co2_text);
        item.textResId = R.string.not_applicable;
        return item;
    }

    public static PHAirReading createFormaldehyde(Resources res) {
        PHAirReading item = new PHAirReading();
        item.sensorType = "formaldehyde";
        item.sensorName = "luffy_formaldehyde";
        item.unit = res.getString(R.string.unit_mgm3_text);
        item.label = res.getString(R.string.formaldehyde);
        item.textResId = R.string.not_applicable;
        return item;
    }

    public static PHAirReading createTvoc(Resources res) {
        PHAirReading item = new PHAirReading();
        item.sensorType = "tvoc";
        item.sensorName = "microcube_tvoc";
        item.label = res.getString(R.string.Philips_Gas);
        item.textResId = R.string.not_applicable;
        // The unit is an empty string rather than null, so code reading unit always gets a
        // non-null value for tvoc.
        item.unit = "";
        return item;
    }

    public PHAirReading() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. level, textResId, sortOrder, summary and enabled are not carried. A
     * copy therefore comes back with zeros and nulls in those fields, and with enabled true from
     * its field initializer.
     */
    public PHAirReading(Parcel in) {
        this.sensorType = in.readString();
        this.sensorName = in.readString();
        this.label = in.readString();
        this.subtitle = in.readString();
        this.rawValue = in.readInt();
        this.extraText = in.readString();
        this.scale = in.readFloat();
        this.rank = in.readInt();
        this.unit = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two readings are equal when type and name match, regardless of value, label or unit.
     * hashCode uses the same two fields, so equal readings hash alike and a hash set holds one
     * entry per sensor.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PHAirReading item = (PHAirReading) o;
        return Objects.equals(sensorType, item.sensorType) &&
                Objects.equals(sensorName, item.sensorName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sensorType, sensorName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sensorType);
        dest.writeString(this.sensorName);
        dest.writeString(this.label);
        dest.writeString(this.subtitle);
        dest.writeInt(this.rawValue);
        dest.writeString(this.extraText);
        dest.writeFloat(this.scale);
        dest.writeInt(this.rank);
        dest.writeString(this.unit);
    }

    /**
     * Each parceled reading is rebuilt through the Parcel constructor, so it carries only the nine
     * fields that constructor reads.
     */
    public static final Creator<PHAirReading> CREATOR = new Creator<PHAirReading>() {
        @Override
        public PHAirReading createFromParcel(Parcel source) {
            return new PHAirReading(source);
        }

        @Override
        public PHAirReading[] newArray(int size) {
            return new PHAirReading[size];
        }
    };
}
