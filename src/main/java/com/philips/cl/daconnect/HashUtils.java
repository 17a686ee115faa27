/*
 * Folds a string's hash in as (hash + accumulated) * multiplier.
 */
package com.philips.cl.daconnect;

public final class HashUtils {
    public static int combineHash(String text, int accumulated, int multiplier) {
        return (text.hashCode() + accumulated) * multiplier;
    }
}
