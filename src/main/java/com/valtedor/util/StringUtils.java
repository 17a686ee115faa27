/*
 * Emptiness test that, unlike BaseUtils.isNullString, treats blank text as not empty.
 */
package com.valtedor.util;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
