/*
 * Holds one device recommendation: raw inputs such as mode, state, value, fanLevel, type, reading
 * and timestamp, plus display fields built from them. refresh takes mode 3 to
 * buildTemperatureOrHumidity and every other mode to applyAirQuality. Each of these sets title and
 * unit from type, then calls one apply method that fills color, icons, title resources, reason,
 * expectation and valueText from App strings, replacing the {time}, {value} and {reading}
 * placeholders. The bean travels as a Parcelable, and writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.philips.ph.homecare.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;

import java.util.Date;

public class AIBean implements Parcelable {


    public String deviceId;

    /**
     * refresh treats 3 as the temperature or humidity path and every other value as air quality;
     * needsAttention also tests for 2.
     */
    public int mode;


    /**
     * Compared with "normal" and "eco" in needsAttention and buildTemperatureOrHumidity.
     */
    public String state;


    /**
     * Either a letter code ("s", "t", "l", "m", "h", "0") or a digit string that applyAirQuality
     * compares with fanLevel.
     */
    public String value;

    public String fanLevel;

    /**
     * Picks the title and unit: 0 to 3 in applyAirQuality, 5 and 6 in buildTemperatureOrHumidity.
     */
    public int type;


    /**
     * Formatted with %tR as 24-hour HH:MM into the {time} placeholder.
     */
    public Date timestamp;

    /**
     * Heating paths show it through toDisplayValue; fan paths show it unchanged.
     */
    public int reading;

    /**
     * applyHeaterOff branches on "away", "other" and "windowOpen".
     */
    public String reasonCode;


    //////////下面为构造UI元素使用
    //icon

    public int iconRes;


    //颜色值

    public int colorValue;

    public int iconMipmap;

    public int smallIconMipmap;


    //通用标题
    public int titleRes;
    //banner的标题
    public int bannerTitleRes;
    //根据标记产生的通用标题
    public String title;

    //主体区域中的文案

    public CharSequence valueText;

    /**
     * Selects the preemptive title, banner and reason strings in the fan paths, and the forecast
     * branch in applyHeaterOff.
     */
    public boolean preemptive;

    public boolean highlighted;

    public String extra;

    public CharSequence reason;

    /**
     * Set to "forecast" or "windowOpen" by applyHeaterOff; otherwise it stays null.
     */
    public String reasonType;

    public CharSequence expectation;


    /**
     * Set by the three gear branches and by the non-preemptive "other" heater-off branch; read by
     * isSuppressed.
     */
    public boolean suppressed;


    /**
     * Replaced with String.replace, which substitutes every occurrence in the loaded resource
     * text.
     */
    public final String timePlaceholder = "{time}";
    public final String valuePlaceholder = "{value}";
    public final String readingPlaceholder = "{reading}";

    public AIBean() {
        this.reasonType = null;
        // Both title resources start at the empty string resource, so a bean that was never built
        // still holds valid ids.
        this.bannerTitleRes = R.string.Common_Empty;
        this.titleRes = R.string.Common_Empty;

        suppressed = false;
        preemptive = false;
        highlighted = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. valueText, reason, expectation,
     * suppressed and reasonType are not in the parcel, so here they start at their defaults.
     */
    public AIBean(Parcel in) {
        suppressed = false;
        preemptive = false;
        highlighted = false;
        reasonType = null;
        bannerTitleRes = titleRes = R.string.Common_Empty;
        deviceId = in.readString();

        long temp = in.readLong();
        // -1 is the sentinel writeToParcel uses for a null timestamp.
        timestamp = temp != -1 ? new Date(temp) : null;
        type = in.readInt();
        reading = in.readInt();
        mode = in.readInt();
        fanLevel = in.readString();
        value = in.readString();
        preemptive = in.readByte() != 0;
        reasonCode = in.readString();
        extra = in.readString();
        state = in.readString();
        highlighted = in.readByte() != 0;

        iconRes = in.readInt();
        colorValue = in.readInt();
        iconMipmap = in.readInt();
        smallIconMipmap = in.readInt();
        titleRes = in.readInt();
        bannerTitleRes = in.readInt();
        title = in.readString();
    }

    /**
     * Returns false when the suppressed flag is set; otherwise it returns the needsAttention
     * result.
     */
    public boolean isSuppressed() {
        if (suppressed) {
            return false;
        } else {
            return needsAttention();
        }
    }

    /**
     * Accepts only ASCII digits: "12" is true, while "-3", "1.5", "" and null are false.
     */
    public final boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        } else {
            for (int i = str.length() - 1; i >= 0; i--) {
                char c = str.charAt(i);
                if (c < '0' || c > '9') {
                    return false;
                }
            }
            return true;
        }
    }

    public boolean needsAttention() {


        // Modes 2, and 3 with state "normal", need attention only when fanLevel and value are both
        // present and differ; mode 3 with "eco" always does; everything else does not.
        if (mode == 2 || (mode == 3 && "normal".equals(state))) {
            if (fanLevel != null && value != null) {
                if (!fanLevel.equals(value)) {
                    return true;
                }
            }
        } else if (mode == 3 && "eco".equals(state)) {
            return true;
        }


        return false;
    }


    /**
     * Divides by ten and rounds to the nearest int: 215 gives 21.5, which rounds to 22, and 214
     * gives 21.
     */
    public int toDisplayValue(int value) {
        return Math.round(value / 10.0F);
    }

    public final void applyEco(final App app, final String unit) {




        highlighted = true;

        colorValue = 0xFFDE9977;


        iconRes = R.drawable.philipsaiiconheatingeco;

        iconMipmap = R.mipmap.philipsaiheating;

        smallIconMipmap = R.mipmap.philipsaiheating_s;


        // For reading 215 and unit "%", this shows "22%".
        valueText = String.format("%s%s", toDisplayValue(reading), unit);


        this.titleRes = R.string.Philips_AIEcoTitle;
        this.bannerTitleRes = R.string.Philips_AIECOBannerTitle;


        reason = app.getString(R.string.Philips_AIECOReason);

        expectation = app.getString(R.string.Philips_AIEcoExpectation);

    }


    public final void buildTemperatureOrHumidity() {


        String unit = null;
        // Title and unit come from type 5 or 6; other types leave both null.
        final App app = App.Companion.getInstance();

        if (5 == type) {
            title = app.getString(R.string.temperature);
            unit = app.getString(R.string.unit_celsius_text);
        } else if (6 == type) {
            title = app.getString(R.string.humidity);
            unit = "%";
        }
        if ("normal".equals(state)) {
            // The gear letters "l", "m" and "h" are matched without regard to case; each marks the
            // bean suppressed before filling its text.
            if ("l".equalsIgnoreCase(value)) {
                suppressed = true;
                applyLowGear(app, unit);
            } else if ("m".equalsIgnoreCase(value)) {
                suppressed = true;
                applyMediumGear(app, unit);
            } else if ("h".equalsIgnoreCase(value)) {
                suppressed = true;
                applyHighGear(app, unit);
            } else {
                // In normal state, any other value, including null, is handled as the heater
                // turned off.
                applyHeaterOff(app, unit);
            }
        } else if ("eco".equals(state)) {
            applyEco(app, unit);
        }
    }


    public final void applyFanSpeedDecrease(final App app, final String unit) {


        this.colorValue = 0xFF7E9FCE;

        // The title field passed below must already be set by applyAirQuality, because the fill
        // methods put it into {reading}.
        if (preemptive) {
            this.titleRes = R.string.Philips_AIFanSpeedDecreasePreemptivelyTitle;
            this.bannerTitleRes = R.string.Philips_AIFanSpeedDecreasePreemptivelyBannerTitle;
            fillFanDecreasePreemptive(app, title, unit);
        } else {
            this.titleRes = R.string.Philips_AIFanSpeedDecreaseTitle;
            this.bannerTitleRes = R.string.Philips_AIFanSpeedDecreaseBannerTitle;
            fillFanDecrease(app, title, unit);
        }

        this.iconRes = R.drawable.philipsaiiconfanspeed;

        iconMipmap = R.mipmap.philipsaifanspeeddecrease;
        smallIconMipmap = R.mipmap.philipsaifanspeeddecrease_s;
    }


    public final void fillFanDecreasePreemptive(final App app, String title, final String unit) {

        // A timestamp of 14:05 produces "14:05" for the {time} placeholder.
        String time = String.format("%tR", this.timestamp);

        this.reason = app.getString(R.string.Philips_AIFanSpeedDecreasePreemptivelyReason).replace(timePlaceholder, time);


        this.expectation = app.getString(R.string.Philips_AIFanSpeedDecreasePreemptivelyExpectation);


        //拼接valueText
        if (type == 0) {
            // Type 0 uses the "/12" unit, so reading 7 becomes "7/12" with the "/12" drawn at
            // 16dp.
            this.valueText = highlightUnit(String.format("%s%s", this.reading, unit));
        } else {
            if (2 == this.type) {
                // Type 2 puts the unit first, so unit "L" and reading 5 give "L5".
                this.valueText = String.format("%s%s", unit, this.reading);
            } else {
                this.valueText = String.format("%s%s", this.reading, unit);
            }
        }
    }


    public final void fillFanDecrease(final App app, String title, final String unit) {

        String time = String.format("%tR", this.timestamp);


        //拼接原因
        if (type == 0) {
            // {reading} receives the title and {value} the reading with its unit; only type 0
            // passes the result through highlightUnit.
            this.reason = highlightUnit(app.getString(R.string.Philips_AIFanSpeedDecreaseReason).replace(timePlaceholder, time).replace(readingPlaceholder, title).replace(valuePlaceholder, reading + unit));
        } else if (2 == this.type) {
            this.reason = app.getString(R.string.Philips_AIFanSpeedDecreaseReason).replace(timePlaceholder, time).replace(readingPlaceholder, title).replace(valuePlaceholder, unit + reading);
        } else {
            this.reason = app.getString(R.string.Philips_AIFanSpeedDecreaseReason).replace(timePlaceholder, time).replace(readingPlaceholder, title).replace(valuePlaceholder, reading + unit);
        }


        this.expectation = app.getString(R.string.Philips_AIFanSpeedDecreaseExpectation);


        if (type == 0) {
            this.valueText = highlightUnit(String.format("%s%s", reading, unit));
        } else {
            if (2 == type) {
                this.valueText = String.format("%s%s", unit, this.reading);
            } else {
                this.valueText = String.format("%s%s", this.reading, unit);
            }
        }
    }


    public final void applyHighGear(App app, String unit) {
        colorValue = 0xFFDE9977;

        this.titleRes = R.string.Philips_AIHighGearTitle;

        this.bannerTitleRes = R.string.Philips_AIHighGearBannerTitle;

        iconRes = R.drawable.philipsaiiconheatinghigh;

        iconMipmap = R.mipmap.philipsaiheating;

        smallIconMipmap = R.mipmap.philipsaiheating_s;

        valueText = String.format("%s%s", toDisplayValue(reading), unit);


        reason = app.getString(R.string.Philips_AIHighGearReason);

        expectation = app.getString(R.string.Philips_AIHighGearExpectation);

    }

    /**
     * Sets a 16dp size on the three characters starting at the first "/12", so the input must
     * contain that text; only type 0 callers pass it in.
     */
    public final SpannableString highlightUnit(String value) {
        int startIndex = value.indexOf("/12");
        SpannableString sp = new SpannableString(value);
        sp.setSpan(new AbsoluteSizeSpan(16, true), startIndex,
                startIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public final void applyFanSpeedIncrease(App app, String unit) {


        this.colorValue = 0xFF8F63A8;

        if (preemptive) {
            this.titleRes = R.string.Philips_AIFanSpeedIncreasePreemptivelyTitle;

            this.bannerTitleRes = R.string.Philips_AIFanSpeedIncreasePreemptivelyBannerTitle;

            // Uses the preemptive reason and expectation text, filling only {time} and {reading}.
            fillFanIncreasePreemptive(app, title, unit);

        } else {
            this.titleRes = R.string.Philips_AIFanSpeedIncreaseTitle;

            this.bannerTitleRes = R.string.Philips_AIFanSpeedIncreaseBannerTitle;
            fillFanIncrease(app, title, unit);
        }

        iconRes = R.drawable.philipsaiiconfanspeed;

        iconMipmap = R.mipmap.philipsaifanspeedincrease;
        smallIconMipmap = R.mipmap.philipsaifanspeedincrease_s;
    }


    public final void fillFanIncreasePreemptive(final App app, String title, final String unit) {
        String time = String.format("%tR", this.timestamp);


        // Unlike the preemptive decrease reason, this one also fills {reading} with the title.
        this.reason = app.getString(R.string.Philips_AIFanSpeedIncreasePreemptivelyReason).replace(timePlaceholder, time).replace(readingPlaceholder, title);


        this.expectation = app.getString(R.string.Philips_AIFanSpeedIncreasePreemptivelyExpectation);


        if (this.type == 0) {
            this.valueText = highlightUnit(String.format("%s%s", reading, unit));
        } else {
            if (2 == this.type) {
                this.valueText = String.format("%s%s", unit, this.reading);
            } else {
                this.valueText = String.format("%s%s", this.reading, unit);
            }
        }

    }


    public final void fillFanIncrease(final App app, String title, final String unit) {
        String time = String.format("%tR", this.timestamp);


        if (this.type == 0) {
            // {value} gets reading followed by unit, or unit followed by reading for type 2, in
            // the same way as fillFanDecrease.
            this.reason = highlightUnit(app.getString(R.string.Philips_AIFanSpeedIncreaseReason).replace(timePlaceholder, time).replace(readingPlaceholder, title).replace(valuePlaceholder, reading + unit));

        } else {
            if (2 == this.type) {
                this.reason = app.getString(R.string.Philips_AIFanSpeedIncreaseReason).replace(timePlaceholder, time).replace(readingPlaceholder, title).replace(valuePlaceholder, unit + reading);
            } else {
                this.reason = app.getString(R.string.Philips_AIFanSpeedIncreaseReason).replace(timePlaceholder, time).replace(readingPlaceholder, title).replace(valuePlaceholder, reading + unit);
            }
        }


        this.expectation = app.getString(R.string.Philips_AIFanSpeedIncreaseExpectation);


        if (type == 0) {
            this.valueText = highlightUnit(String.format("%s%s", reading, unit));
        } else {
            if (2 == type) {
                this.valueText = String.format("%s%s", unit, this.reading);
            } else {
                this.valueText = String.format("%s%s", this.reading, unit);
            }
        }
    }


    public final void applyLowGear(App app, String unit) {


        colorValue = 0xFFDE9977;

        this.titleRes = R.string.Philips_AILowGearTitle;

        this.bannerTitleRes = R.string.Philips_AILowGearBannerTitle;

        iconRes = R.drawable.philipsaiiconheatinglow;

        iconMipmap = R.mipmap.philipsaiheating;

        smallIconMipmap = R.mipmap.philipsaiheating_s;


        // The heating gear and eco methods share this valueText form and differ in title, icon and
        // reason strings.
        valueText = String.format("%s%s", toDisplayValue(reading), unit);


        reason = app.getString(R.string.Philips_AILowGearReason);

        expectation = app.getString(R.string.Philips_AILowGearExpectation);
    }

    public final void applyMediumGear(App app, String unit) {


        colorValue = 0xFFDE9977;

        this.titleRes = R.string.Philips_AIMediumGearTitle;

        this.bannerTitleRes = R.string.Philips_AIMediumGearBannerTitle;

        iconRes = R.drawable.philipsaiiconheatingmedium;

        iconMipmap = R.mipmap.philipsaiheating;

        smallIconMipmap = R.mipmap.philipsaiheating_s;


        valueText = String.format("%s%s", toDisplayValue(reading), unit);


        reason = app.getString(R.string.Philips_AIMediumGearReason);

        expectation = app.getString(R.string.Philips_AIMediumGearExpectation);
    }


    public final void applyAirQuality() {

        String unit = null;
        final App app = App.Companion.getInstance();

        // Types 0 to 3 each set a title string and a unit; any other type leaves both null.
        if (type == 0) {
            this.title = app.getString(R.string.Philips_IAIName);
            unit = "/12";
        } else if (1 == type) {
            this.title = app.getString(R.string.pm25);
            unit = app.getString(R.string.unit_ugm3_text);
        } else if (2 == type) {
            this.title = app.getString(R.string.Philips_Gas);
            unit = "L";
        } else if (3 == type) {

            this.title = app.getString(R.string.formaldehyde);
            unit = app.getString(R.string.unit_mgm3_text);
        }
        // Precedence is value letter codes first, then fanLevel letter codes, then a numeric
        // comparison; the letter checks ignore case.
        if ("s".equalsIgnoreCase(this.value)) {
            applySleepMode(app, unit);
        } else if ("t".equalsIgnoreCase(this.value)) {
            applyTurboMode(app, unit);
        } else if ("s".equalsIgnoreCase(this.fanLevel)) {
            // fanLevel "s" with value "0" gives a decrease; any other value gives an increase.
            if ("0".equals(this.value)) {
                applyFanSpeedDecrease(app, unit);
            } else {
                applyFanSpeedIncrease(app, unit);
            }
        } else if ("t".equalsIgnoreCase(this.fanLevel)) {
            applyFanSpeedDecrease(app, unit);
        } else {
            // Non-numeric text counts as 0, so value "3" with fanLevel "2" gives an increase,
            // while equal numbers set no display fields at all.
            int value = 0;
            int suggest = 0;

            if (isNumeric(this.value)) {
                value = Integer.parseInt(this.value);
            }

            if (isNumeric(this.fanLevel)) {
                suggest = Integer.parseInt(this.fanLevel);
            }


            if (value > suggest) {
                applyFanSpeedIncrease(app, unit);
            } else if (value < suggest) {
                applyFanSpeedDecrease(app, unit);
            }
        }
    }


    public final void applySleepMode(App app, String unit) {

        colorValue = 0xFF8D9BAF;

        String time = String.format("%tR", this.timestamp);

        this.titleRes = R.string.Philips_AISleepModeTitle;

        this.bannerTitleRes = R.string.Philips_AISleepModeBannerTitle;

        iconRes = R.drawable.philipsaiiconsleepmode;

        iconMipmap = R.mipmap.philipsaisleepmode;

        smallIconMipmap = R.mipmap.philipsaisleepmode_s;

        // Both reason and expectation take {time}; valueText comes from a fixed string, not from
        // the reading.
        this.reason = app.getString(R.string.Philips_AISleepModeReason).replace(timePlaceholder, time);

        this.valueText = app.getString(R.string.Philips_AISleepModeCurrent);


        this.expectation = app.getString(R.string.Philips_AISleepModeExpectation).replace(timePlaceholder, time);
    }

    public final void applyTurboMode(App app, String unit) {

        colorValue = 0xFFC5878B;

        this.titleRes = R.string.Philips_AITurboModeTitle;

        this.bannerTitleRes = R.string.Philips_AITurboModeBannerTitle;

        iconRes = R.drawable.philipsaiiconturbomode;

        iconMipmap = R.mipmap.philipsaiturbomode;

        smallIconMipmap = R.mipmap.philipsaiturbomode_s;


        // Turbo keeps its own title, icon and color but reuses the fan-increase reason,
        // expectation and valueText.
        fillFanIncrease(app, title, unit);
    }


    public final void applyHeaterOff(App app, String unit) {
        colorValue = 0xFF3171D9;

        iconMipmap = R.mipmap.philipsaisleepmode;
        smallIconMipmap = R.mipmap.philipsaisleepmode_s;

        // Every heater-off branch shares this color, mipmaps and valueText; reasonCode then
        // selects the titles, reason and icon.
        valueText = String.format("%s%s", toDisplayValue(reading), unit);


        // Any reasonCode other than these three leaves the titles, reason, expectation and iconRes
        // as they were before.
        if ("away".equals(reasonCode)) {
            this.highlighted = true;
            iconRes = R.drawable.philipsaiiconheatingoffaway;
            String time = String.format("%tR", this.timestamp);

            this.titleRes = R.string.Philips_AITurnOffHeaterPreemptivelyTitle;

            this.bannerTitleRes = R.string.Philips_AITurnOffHeaterPreemptivelyBannerTitle;

            this.reason = app.getString(R.string.Philips_AITurnOffHeaterAwayReason).replace(timePlaceholder, time);


            this.expectation = app.getString(R.string.Philips_AITurnOffHeaterPreemptivelyExpectation);

        } else if ("other".equals(reasonCode)) {
            this.titleRes = R.string.Philips_AITurnOffHeaterTitle;

            this.bannerTitleRes = R.string.Philips_AITurnOffHeaterBannerTitle;

            this.expectation = app.getString(R.string.Philips_AITurnOffHeaterExpectation);
            // Preemptive "other" is highlighted with the forecast reason; non-preemptive "other"
            // is suppressed instead.
            if (preemptive) {
                this.highlighted = true;

                this.reasonType = "forecast";
                iconRes = R.drawable.philipsaiiconheatingoffforecast;
                this.reason = app.getString(R.string.Philips_AITurnOffHeaterForecastReason);
            } else {
                this.suppressed = true;


                iconRes = R.drawable.philipsaiiconheatingoff;
                this.reason = app.getString(R.string.Philips_AITurnOffHeaterReason);
            }

        } else if ("windowOpen".equals(reasonCode)) {
            // The window-open branch shares its titles and expectation with "other" but always
            // highlights.
            this.titleRes = R.string.Philips_AITurnOffHeaterTitle;

            this.bannerTitleRes = R.string.Philips_AITurnOffHeaterBannerTitle;

            this.expectation = app.getString(R.string.Philips_AITurnOffHeaterExpectation);

            this.reason = app.getString(R.string.Philips_AITurnOffHeaterWindowOpenReason);
            iconRes = R.drawable.philipsaiiconheatingoffwindow;
            this.reasonType = "windowOpen";
            this.highlighted = true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        // A null timestamp is written as -1 and restored as null.
        dest.writeLong(timestamp != null ? timestamp.getTime() : -1);

        dest.writeInt(type);

        dest.writeInt(reading);

        dest.writeInt(mode);


        dest.writeString(fanLevel);
        dest.writeString(value);
        dest.writeByte((byte) (preemptive ? 1 : 0));


        dest.writeString(reasonCode);
        dest.writeString(extra);
        dest.writeString(state);
        dest.writeByte((byte) (highlighted ? 1 : 0));


        dest.writeInt(iconRes);
        dest.writeInt(colorValue);
        dest.writeInt(iconMipmap);
        dest.writeInt(smallIconMipmap);
        dest.writeInt(titleRes);
        dest.writeInt(bannerTitleRes);
        dest.writeString(title);
    }

    /**
     * Used by Parcel readers to rebuild beans through the Parcel constructor.
     */
    public static final Creator<AIBean> CREATOR = new Creator<AIBean>() {
        @Override
        public AIBean createFromParcel(Parcel in) {
            return new AIBean(in);
        }

        @Override
        public AIBean[] newArray(int size) {
            return new AIBean[size];
        }
    };

    /**
     * Rebuilds all display fields from the raw inputs; it needs App.Companion.getInstance() to
     * load strings.
     */
    public void refresh() {
        if (mode == 3) {
            buildTemperatureOrHumidity();
        } else {
            applyAirQuality();
        }
    }
}
