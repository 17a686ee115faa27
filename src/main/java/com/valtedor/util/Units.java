/*
 * Millisecond clock as text, unlike BaseUtils.getTime, which gives seconds.
 */
package com.valtedor.util;

public class Units {

    /** The current time in milliseconds, as text (also used as a one-off id). */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
