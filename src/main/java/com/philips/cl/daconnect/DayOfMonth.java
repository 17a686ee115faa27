/*
 * Checks a day of month: 1 to 31 comes back unchanged, while values such as 0 or 32 go to
 * throwIllegalArgument.
 */
package com.philips.cl.daconnect;

import kotlin.jvm.JvmInline;

import unnamed.ArgumentErrors;

@JvmInline
public final class DayOfMonth {
    public static int checkDayOfMonth(int i) throws IllegalArgumentException {
        if (i < 1 || i >= 32) {
            ArgumentErrors.throwIllegalArgument("DayOfMonth must be within 1 and 31, but was ", i);
            return 0;
        }
        return i;
    }
}
