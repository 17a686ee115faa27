/*
 * Folds a flag into a running hash as (1231 or 1237 + accumulated) * multiplier.
 */
package com.philips.cl.daconnect;

public final class BooleanHashUtils {
    public static int combineBooleanHash(boolean flag, int accumulated, int multiplier) {
        return (Boolean.hashCode(flag) + accumulated) * multiplier;
    }
}
