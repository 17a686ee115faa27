/*
 * Returns a minute in 0 to 59 unchanged; any other value, such as 60 or -1, is passed with the
 * message to ArgumentErrors.throwIllegalArgument.
 */
package com.philips.cl.daconnect;

import kotlin.jvm.JvmInline;

import unnamed.ArgumentErrors;

@JvmInline
public final class Minute {
    public static int validateMinute(int minute) throws IllegalArgumentException {
        if (!(0 <= minute && 59 >= minute)) {
            String message = "Minute must be within 0 and 59, but was ";
            ArgumentErrors.throwIllegalArgument(message, minute);
            return 0;
        } else {
            return minute;
        }
    }
}
