package unnamed;

import io.bravotia.philips.appliance.R;

import java.util.Objects;

public class PurifierWorkMode {
    public String modeId = "undefined";
    public int protocolVersion;
    public int nameResId, titleResId, subtitleResId, shortNameResId;
    public String key;
    public Object value;
    public int modeType;
    public int extraCode;

    public PurifierWorkMode(String str, int i, int i2) {
        this(str, i, i2, i2, i2, i2);
    }

    public PurifierWorkMode(String str, String str2, int i) {
        this(str, str2, i, i, i, i);
    }

    public PurifierWorkMode(String str, int i, int i2, int i3) {
        this(str, i, i2, i3, i3, i3);
    }

    public PurifierWorkMode(String str, String str2, int i, int i2) {
        this(str, str2, i, i2, i2, i2);
    }

    public PurifierWorkMode(String str, int i, int i2, int i3, int i4, int i5) {
        this.nameResId = i2;
        this.titleResId = i3;
        this.subtitleResId = i5;
        this.shortNameResId = i4;
        this.key = str;
        this.value = i;
        if ("".equals(str)) {
            this.protocolVersion = 3;
            setModeFromCode(i);
        } else if ("".equals(str)) {
            this.protocolVersion = 3;
            setModeFromNumericValue(i);
        }
    }

    public PurifierWorkMode() {
        this.titleResId = 0;
        this.shortNameResId = 0;
        this.subtitleResId = 0;
    }

    public PurifierWorkMode(String str, String str2, int i, int i2, int i3, int i4) {
        this.nameResId = i;
        this.titleResId = i2;
        this.shortNameResId = i3;
        this.subtitleResId = i4;
        this.key = str;
        this.value = str2;
        if ("".equals(str)) {
            this.protocolVersion = 1;
            setModeFromFanSpeed(str2);
        } else if ("mode".equals(str)) {
            this.protocolVersion = 1;
            setModeFromStringMode(str2);
        } else if ("".equals(str)) {
            this.protocolVersion = 2;
            setModeFromFanSpeed(str2);
        } else if ("".equals(str)) {
            this.protocolVersion = 2;
            setModeFromDisplayName(str2);
        } else if ("4".equals(str)) {
            this.protocolVersion = 11;
            setModeFromSpeedLevel(str2);
        } else if ("3".equals(str)) {
            this.protocolVersion = 11;
            setModeFromFanSpeedName(str2);
        }
    }

    public final void setModeFromFanSpeedName(String str) {
        this.modeType = 1;
        if ("".equals(str) || "Auto".equals(str)) {
            this.modeId = "general";
        } else if ("".equals(str) || "Turbo".equals(str)) {
            this.modeId = "turbo";
        } else if ("".equals(str) || "Sleep".equals(str)) {
            this.modeId = "silent";
        } else if ("Gentle".equals(str)) {
            this.modeId = "gentle";
        } else {
            this.modeId = "undefined";
        }
    }

    public final void setModeFromStringMode(String str) {
        this.modeType = 1;
        if ("".equals(str)) {
            this.modeId = "pollution";
        } else if ("".equals(str)) {
            this.modeId = "allergen";
        } else if ("".equals(str)) {
            this.modeId = "bacteria";
        } else if ("".equals(str)) {
            this.modeId = "nightsense";
        } else if ("".equals(str)) {
            this.modeId = "silent";
        } else if ("".equals(str)) {
            this.modeId = "allergysleep";
        } else if ("".equals(str)) {
            this.modeId = "turbo";
        } else if ("".equals(str)) {
            this.modeId = "formaldehyde";
        } else if ("".equals(str)) {
            this.modeId = "general";
        } else if ("".equals(str)) {
            this.modeId = "gentle";
        } else {
            this.modeId = "undefined";
        }
    }

    public final void setModeFromDisplayName(String str) {
        this.modeType = 1;
        if ("Auto".equals(str) || "Auto General".equals(str)) {
            this.modeId = "general";
        } else if ("Sleep".equals(str)) {
            this.modeId = "silent";
        } else if ("Turbo".equals(str)) {
            this.modeId = "turbo";
        } else if ("Allergy Sleep".equals(str)) {
            this.modeId = "allergysleep";
        } else if ("Gentle".equals(str)) {
            this.modeId = "gentle";
        } else if ("Gentle/Speed 1".equals(str)) {
            this.modeId = "marsSpeed1";
        } else if ("Speed 2".equals(str)) {
            this.modeId = "marsSpeed2";
        } else {
            this.modeId = "undefined";
        }
    }

    public final void setModeFromCode(int i) {
        this.modeType = 1;
        if (i > 0 && i < 11) {
            setModeFromNumericValue(i);
        } else if (18 == i) {
            this.modeId = "turbo";
        } else if (i == 0) {
            this.modeId = "general";
        } else if (17 == i) {
            this.modeId = "silent";
        } else if (65 == i) {
            this.modeId = "highGear";
        } else if (66 == i) {
            this.modeId = "";
        } else if (67 == i) {
            this.modeId = "mediumGear";
        } else if (19 == i) {
            this.modeId = "gentle";
        } else if (-127 == i) {
            this.modeId = "apolloFan";
        } else if (-126 == i) {
            this.modeId = "natural";
        } else if (255 == i) {
            this.modeId = "manual";
        } else {
            this.modeId = "undefined";
        }
    }

    public final void setModeFromFanSpeed(String str) {
        this.modeType = 2;
        if ("".equals(str)) {
            this.modeId = "fanspeedauto";
        } else if ("".equals(str)) {
            this.modeId = "silent";
        } else if ("".equals(str)) {
            this.modeId = "turbo";
        } else {
            this.modeId = str;
        }
    }

    public final void setModeFromSpeedLevel(String str) {
        this.modeType = 2;
        if ("".equals(str)) {
            this.modeId = "marsSpeed1";
        } else if ("Mid".equals(str)) {
            this.modeId = "marsSpeed2";
        } else if ("High".equals(str)) {
            this.modeId = "fanspeed3";
        } else if ("Silent".equals(str)) {
            this.modeId = "silent";
        } else if ("Turbo".equals(str)) {
            this.modeId = "turbo";
        }
    }

    public final void setModeFromNumericValue(int i) {
        this.modeType = 2;
        this.modeId = Integer.toString(i);
    }

    public PurifierWorkMode createMediumShortMode() {
        this.modeId = "gentle";
        this.modeType = 1;
        this.key = "";
        this.value = 1;
        this.protocolVersion = 3;
        int i = R.string.Philips_ModeMediumShort;
        this.nameResId = i;
        this.titleResId = i;
        this.shortNameResId = i;
        this.subtitleResId = i;
        return this;
    }

    public PurifierWorkMode createMediumMode() {
        this.modeId = "gentle";
        this.modeType = 1;
        setNameResIds(R.string.Philips_ModeMedium, R.string.Philips_ModeMediumShort);
        this.key = "";
        this.value = 19;
        this.protocolVersion = 3;
        return this;
    }

    public PurifierWorkMode createEcoMode() {
        this.modeId = "gentle";
        this.modeType = 1;
        setNameResIds(R.string.Philips_ModeEcoShort, R.string.Philips_ModeEcoShort);
        this.key = "";
        this.value = 16;
        this.protocolVersion = 3;
        return this;
    }

    public int getNameResId() {
        return this.nameResId;
    }

    public boolean isTypeOne() {
        return 1 == this.modeType;
    }

    public boolean isGeneral() {
        return "general".equals(this.modeId);
    }

    @Override
    public String toString() {
        return "PurifierWorkMode{id='" + this.modeId + '\'' + ", protocolVersion=" + this.protocolVersion + ", name=" + this.nameResId + ", key='" + this.key + '\'' + ", value=" + this.value + ", type=" + this.modeType + '}';
    }

    @Override
    public int hashCode() {
        String str = this.key;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        Object obj = this.value;
        return ((hashCode + (obj != null ? obj.hashCode() : 0)) * 31) + this.modeType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PurifierWorkMode purifierWorkMode = (PurifierWorkMode) obj;
        if (this.modeType != purifierWorkMode.modeType || !Objects.equals(this.key, purifierWorkMode.key)) {
            return false;
        }
        Object obj2 = this.value;
        if (obj2 instanceof String) {
            return ((String) obj2).equals(purifierWorkMode.value);
        }
        return Objects.equals(obj2, purifierWorkMode.value);
    }

    public void setNameResIds(int i, int i2) {
        setResIds(i, i2, i2, i2);
    }

    public void setResIds(int i, int i2, int i3, int i4) {
        this.nameResId = i;
        this.titleResId = i2;
        this.shortNameResId = i3;
        this.subtitleResId = i4;
    }

    /** Drawable shown on the mode's button; set from the device info's icon names. */
    public int iconRes;
}
