/*
 * Describes one device work mode: a property key and value, the protocol version and mode kind
 * derived from them, a normalized modeId, and string resource ids for its labels. The key-driven
 * constructors pick a protocol version and call one of the setModeFrom mappers, which set modeType
 * and translate the raw value into modeId. The create...Mode methods instead overwrite an existing
 * instance with a fixed preset and return it. Equality and hashing use only key, value and
 * modeType, so two modes with different ids or labels can still be equal.
 */
package unnamed;

import io.bravotia.philips.appliance.R;

import java.util.Objects;

public class PurifierWorkMode {
    /**
     * Normalized mode name. It keeps "undefined" until a mapper matches, and setModeFromSpeedLevel
     * leaves it unchanged for unknown input.
     */
    public String modeId = "undefined";
    /**
     * Set to 1, 2, 3 or 11 by the key-driven constructors and the presets; it stays 0 when the key
     * matches no branch.
     */
    public int protocolVersion;
    public int nameResId, titleResId, subtitleResId, shortNameResId;
    public String key;
    /**
     * Holds an Integer from the int constructors and presets, or a String from the String
     * constructors; equals compares by type, so 19 and "19" differ.
     */
    public Object value;
    /**
     * 1 for named modes and 2 for fan-speed or numeric levels; 0 if no mapper ran. isTypeOne tests
     * for 1.
     */
    public int modeType;
    public int extraCode;

    /**
     * Shorthand: the single resId is used for the name, title, short name and subtitle.
     */
    public PurifierWorkMode(String key, int code, int resId) {
        this(key, code, resId, resId, resId, resId);
    }

    public PurifierWorkMode(String key, String value, int resId) {
        this(key, value, resId, resId, resId, resId);
    }

    /**
     * nameResId gets its own id, while the title, short name and subtitle share resId; the String
     * variant below splits them the same way.
     */
    public PurifierWorkMode(String key, int code, int nameResId, int resId) {
        this(key, code, nameResId, resId, resId, resId);
    }

    public PurifierWorkMode(String key, String value, int nameResId, int resId) {
        this(key, value, nameResId, resId, resId, resId);
    }

    /**
     * The int value is stored boxed as an Integer. When the key matches neither branch,
     * protocolVersion and modeType stay 0 and modeId stays "undefined".
     */
    public PurifierWorkMode(String key, int code, int nameResId, int titleResId, int shortNameResId, int subtitleResId) {
        this.nameResId = nameResId;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.shortNameResId = shortNameResId;
        this.key = key;
        this.value = code;
        if ("".equals(key)) {
            this.protocolVersion = 3;
            setModeFromCode(code);
        } else if ("".equals(key)) {
            this.protocolVersion = 3;
            setModeFromNumericValue(code);
        }
    }

    /**
     * Leaves every resource id at 0 and key and value null, so a create...Mode preset can fill the
     * instance in.
     */
    public PurifierWorkMode() {
        this.titleResId = 0;
        this.shortNameResId = 0;
        this.subtitleResId = 0;
    }

    /**
     * Branches are tested in order and the first match wins: "mode" gives version 1 with
     * setModeFromStringMode, "4" gives version 11 with setModeFromSpeedLevel, and "3" gives
     * version 11 with setModeFromFanSpeedName.
     */
    public PurifierWorkMode(String key, String value, int nameResId, int titleResId, int shortNameResId, int subtitleResId) {
        this.nameResId = nameResId;
        this.titleResId = titleResId;
        this.shortNameResId = shortNameResId;
        this.subtitleResId = subtitleResId;
        this.key = key;
        this.value = value;
        if ("".equals(key)) {
            this.protocolVersion = 1;
            setModeFromFanSpeed(value);
        } else if ("mode".equals(key)) {
            this.protocolVersion = 1;
            setModeFromStringMode(value);
        } else if ("".equals(key)) {
            this.protocolVersion = 2;
            setModeFromFanSpeed(value);
        } else if ("".equals(key)) {
            this.protocolVersion = 2;
            setModeFromDisplayName(value);
        } else if ("4".equals(key)) {
            this.protocolVersion = 11;
            setModeFromSpeedLevel(value);
        } else if ("3".equals(key)) {
            this.protocolVersion = 11;
            setModeFromFanSpeedName(value);
        }
    }

    /**
     * Maps fan-speed names to named modes, for example "Turbo" → turbo, "Sleep" → silent and
     * "Gentle" → gentle. Anything else, including null, gives "undefined", because equals on a
     * literal accepts null.
     */
    public final void setModeFromFanSpeedName(String fanSpeedName) {
        this.modeType = 1;
        if ("".equals(fanSpeedName) || "Auto".equals(fanSpeedName)) {
            this.modeId = "general";
        } else if ("".equals(fanSpeedName) || "Turbo".equals(fanSpeedName)) {
            this.modeId = "turbo";
        } else if ("".equals(fanSpeedName) || "Sleep".equals(fanSpeedName)) {
            this.modeId = "silent";
        } else if ("Gentle".equals(fanSpeedName)) {
            this.modeId = "gentle";
        } else {
            this.modeId = "undefined";
        }
    }

    public final void setModeFromStringMode(String mode) {
        this.modeType = 1;
        if ("".equals(mode)) {
            this.modeId = "pollution";
        } else if ("".equals(mode)) {
            this.modeId = "allergen";
        } else if ("".equals(mode)) {
            this.modeId = "bacteria";
        } else if ("".equals(mode)) {
            this.modeId = "nightsense";
        } else if ("".equals(mode)) {
            this.modeId = "silent";
        } else if ("".equals(mode)) {
            this.modeId = "allergysleep";
        } else if ("".equals(mode)) {
            this.modeId = "turbo";
        } else if ("".equals(mode)) {
            this.modeId = "formaldehyde";
        } else if ("".equals(mode)) {
            this.modeId = "general";
        } else if ("".equals(mode)) {
            this.modeId = "gentle";
        } else {
            this.modeId = "undefined";
        }
    }

    /**
     * Matches exact, case-sensitive labels: both "Auto" and "Auto General" give general, and
     * "Gentle/Speed 1" and "Speed 2" give the marsSpeed ids. Other labels give "undefined".
     */
    public final void setModeFromDisplayName(String displayName) {
        this.modeType = 1;
        if ("Auto".equals(displayName) || "Auto General".equals(displayName)) {
            this.modeId = "general";
        } else if ("Sleep".equals(displayName)) {
            this.modeId = "silent";
        } else if ("Turbo".equals(displayName)) {
            this.modeId = "turbo";
        } else if ("Allergy Sleep".equals(displayName)) {
            this.modeId = "allergysleep";
        } else if ("Gentle".equals(displayName)) {
            this.modeId = "gentle";
        } else if ("Gentle/Speed 1".equals(displayName)) {
            this.modeId = "marsSpeed1";
        } else if ("Speed 2".equals(displayName)) {
            this.modeId = "marsSpeed2";
        } else {
            this.modeId = "undefined";
        }
    }

    /**
     * Codes 1 to 10 are plain levels, and setModeFromNumericValue then overrides modeType to 2, so
     * code 5 yields modeId "5" with modeType 2. Other codes map to named modes with modeType 1,
     * for example 18 → turbo, 0 → general and 255 → manual. Unlisted codes such as 12 give
     * "undefined".
     */
    public final void setModeFromCode(int code) {
        this.modeType = 1;
        if (code > 0 && code < 11) {
            setModeFromNumericValue(code);
        } else if (18 == code) {
            this.modeId = "turbo";
        } else if (code == 0) {
            this.modeId = "general";
        } else if (17 == code) {
            this.modeId = "silent";
        } else if (65 == code) {
            this.modeId = "highGear";
        } else if (66 == code) {
            this.modeId = "";
        } else if (67 == code) {
            this.modeId = "mediumGear";
        } else if (19 == code) {
            this.modeId = "gentle";
        } else if (-127 == code) {
            this.modeId = "apolloFan";
        } else if (-126 == code) {
            this.modeId = "natural";
        } else if (255 == code) {
            this.modeId = "manual";
        } else {
            this.modeId = "undefined";
        }
    }

    /**
     * Unmatched values pass through unchanged as modeId, so a level like "2" becomes modeId "2",
     * and a null value leaves modeId null.
     */
    public final void setModeFromFanSpeed(String fanSpeed) {
        this.modeType = 2;
        if ("".equals(fanSpeed)) {
            this.modeId = "fanspeedauto";
        } else if ("".equals(fanSpeed)) {
            this.modeId = "silent";
        } else if ("".equals(fanSpeed)) {
            this.modeId = "turbo";
        } else {
            this.modeId = fanSpeed;
        }
    }

    /**
     * There is no fallback branch, so an unknown level such as "Low" leaves modeId at its previous
     * value, which is "undefined" for a fresh instance. "High" maps to fanspeed3, not to a
     * marsSpeed id.
     */
    public final void setModeFromSpeedLevel(String speedLevel) {
        this.modeType = 2;
        if ("".equals(speedLevel)) {
            this.modeId = "marsSpeed1";
        } else if ("Mid".equals(speedLevel)) {
            this.modeId = "marsSpeed2";
        } else if ("High".equals(speedLevel)) {
            this.modeId = "fanspeed3";
        } else if ("Silent".equals(speedLevel)) {
            this.modeId = "silent";
        } else if ("Turbo".equals(speedLevel)) {
            this.modeId = "turbo";
        }
    }

    /**
     * Stores the level as its decimal text, for example 3 → "3", and marks the mode as a level.
     */
    public final void setModeFromNumericValue(int value) {
        this.modeType = 2;
        this.modeId = Integer.toString(value);
    }

    /**
     * Overwrites this instance in place with a protocol-3 gentle preset whose value is 1 and whose
     * four label ids all use the medium-short string, then returns it for chaining.
     */
    public PurifierWorkMode createMediumShortMode() {
        this.modeId = "gentle";
        this.modeType = 1;
        this.key = "";
        this.value = 1;
        this.protocolVersion = 3;
        int resId = R.string.Philips_ModeMediumShort;
        this.nameResId = resId;
        this.titleResId = resId;
        this.shortNameResId = resId;
        this.subtitleResId = resId;
        return this;
    }

    /**
     * Like createMediumShortMode, but with value 19, which setModeFromCode also maps to gentle,
     * and a separate full-name string.
     */
    public PurifierWorkMode createMediumMode() {
        this.modeId = "gentle";
        this.modeType = 1;
        setNameResIds(R.string.Philips_ModeMedium, R.string.Philips_ModeMediumShort);
        this.key = "";
        this.value = 19;
        this.protocolVersion = 3;
        return this;
    }

    /**
     * Eco preset: still modeId gentle and modeType 1, with value 16 and the eco short string for
     * every label id.
     */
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

    /**
     * Omits the title, short-name, subtitle and icon ids, and extraCode.
     */
    @Override
    public String toString() {
        return "PurifierWorkMode{id='" + this.modeId + '\'' + ", protocolVersion=" + this.protocolVersion + ", name=" + this.nameResId + ", key='" + this.key + '\'' + ", value=" + this.value + ", type=" + this.modeType + '}';
    }

    /**
     * Computes 31 * (31 * keyHash + valueHash) + modeType, with null hashing to 0; for example, a
     * null key and value with modeType 2 give 2. It uses the same fields as equals.
     */
    @Override
    public int hashCode() {
        String key = this.key;
        int hashCode = (key != null ? key.hashCode() : 0) * 31;
        Object value = this.value;
        return ((hashCode + (value != null ? value.hashCode() : 0)) * 31) + this.modeType;
    }

    /**
     * Requires exactly the same class, then equal modeType, key (null-safe) and value. modeId,
     * protocolVersion and the resource ids are ignored, and an Integer value never equals a String
     * value.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PurifierWorkMode purifierWorkMode = (PurifierWorkMode) obj;
        if (this.modeType != purifierWorkMode.modeType || !Objects.equals(this.key, purifierWorkMode.key)) {
            return false;
        }
        Object value = this.value;
        if (value instanceof String) {
            return ((String) value).equals(purifierWorkMode.value);
        }
        return Objects.equals(value, purifierWorkMode.value);
    }

    /**
     * Gives nameResId its own id and sets the title, short name and subtitle to resId.
     */
    public void setNameResIds(int nameResId, int resId) {
        setResIds(nameResId, resId, resId, resId);
    }

    public void setResIds(int nameResId, int titleResId, int shortNameResId, int subtitleResId) {
        this.nameResId = nameResId;
        this.titleResId = titleResId;
        this.shortNameResId = shortNameResId;
        this.subtitleResId = subtitleResId;
    }

    /** Drawable shown on the mode's button; set from the device info's icon names. */
    public int iconRes;
}
