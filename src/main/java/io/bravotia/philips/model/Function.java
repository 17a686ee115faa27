/*
 * Enumerates appliance functions, each pairing a device value with a title string resource; the
 * first two use string codes and the V3 entries use integers 0 to 3, so value is typed Object.
 */
package io.bravotia.philips.model;

import io.bravotia.philips.appliance.R;

public enum Function {
    /**
     * Purifier
     */
    PURIFIER("P", R.string.Philips_FunctionP),
    /**
     * Purifier with humidity
     */
    PURIFIER_HUMIDITY("PH", R.string.Philips_FunctionPH),
    AI_V3(0, R.string.Philips_FunctionAI),
    FAN_V3(1, R.string.Philips_FunctionFan),
    PURIFIER_V3(2, R.string.Philips_FunctionP),
    HEATER_V3(3, R.string.Philips_FunctionHeater),

    ;
    public final Object value;
    public final int title;

    Function(Object value, int title) {
        this.value = value;
        this.title = title;
    }
}
