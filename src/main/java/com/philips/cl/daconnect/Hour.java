/*
 * Returns an hour in 0 to 23 unchanged; any other value, such as 24, is passed with the message to
 * ArgumentErrors.throwIllegalArgument.
 */
package com.philips.cl.daconnect;

import kotlin.jvm.JvmInline;

import unnamed.ArgumentErrors;

@JvmInline
public final class Hour {
    public static int validateHour(int hour) throws IllegalArgumentException {
        if (!(0 <= hour && 23 >= hour)) {
            String message = "Hour must be within 0 and 23, but was ";
            ArgumentErrors.throwIllegalArgument(message, hour);
            return 0;
        } else {
            return hour;
        }
    }
}
