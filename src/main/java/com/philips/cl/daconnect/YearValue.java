/*
 * Validates a two-digit year for an inline value class by returning the int itself when it lies
 * from 0 to 99.
 */
package com.philips.cl.daconnect;

import kotlin.jvm.JvmInline;

import unnamed.ArgumentErrors;

@JvmInline
public final class YearValue {
    public static int constructor_impl(int value) throws IllegalArgumentException {
        // For example, 24 is returned unchanged, while 100 or -1 reach the
        // IllegalArgumentException below.
        if (value >= 0 && value < 100) {
            return value;
        }
        ArgumentErrors.throwIllegalArgument("Year must be within 0 and 99, but was ", value);
        return 0;
    }
}
