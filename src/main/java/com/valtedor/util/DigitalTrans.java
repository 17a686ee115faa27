/*
 * Formats and parses the hex message ids, and draws new random ones.
 */
package com.valtedor.util;

import java.security.SecureRandom;
import java.util.Locale;

/** Message ids between the app and a device on the LAN: 1 to 2000000000, sent as 8 hex digits. */
public class DigitalTrans {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 26 with length 8 gives "0000001A". */
    public static String algorismToHEXString(int value, int length) {
        // Padding only widens: a longer hex text is kept whole. A negative value gives its
        // eight-digit two's complement form.
        String hex = Integer.toHexString(value).toUpperCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /** "0000001A" gives 26. */
    public static int hexStringToAlgorism(String hex) {
        // Parsing through long means "FFFFFFFF" comes back as -1 instead of failing. Text that is
        // not hex throws NumberFormatException.
        return (int) Long.parseLong(hex.trim(), 16);
    }

    /** A fresh message id, 1 to 2000000000. */
    public static int fetchRandom() {
        return RANDOM.nextInt(2000000000) + 1;
    }
}
