/*
 * Tests the key-agreement bit of a device's option byte.
 */
package com.valtedor.util;

/**
 * A device's "option" is a set of bits: 0x01, 0x02 and 0x04 are the older encryption modes, 0x08
 * marks a device that agrees a session key first (TLS-style, "config_encrypt"), 0x20 one that can
 * list nearby Wi-Fi networks.
 */
public class OptionUtil {
    public static final int TLS = 0x08;

    public static boolean isTls(int option) {
        // Example: 0x28 & 0x08 is 0x08, so the result is true; 0x20 gives false.
        return (option & TLS) != 0;
    }
}
