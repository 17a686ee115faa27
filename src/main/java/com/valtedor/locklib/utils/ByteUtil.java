/*
 * Converts between hex text and byte arrays, in normal and in reversed byte order.
 */
package com.valtedor.locklib.utils;

/**
 * Hex text and bytes, as the BLE and SoftAP payloads carry them.
 */
public class ByteUtil {

    /** "0a1B" gives {0x0a, 0x1b}; an odd last digit is dropped; null or "" gives an empty array. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Integer.parseInt throws NumberFormatException when a pair is not hex, so such text
            // fails the whole call.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Two upper-case hex digits a byte; null gives "". */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // The 0xff mask turns a negative byte such as -16 into 240, printed as F0 rather
                // than a sign-extended value.
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /** The bytes in reverse order, as hex text: {0x01, 0x02} gives "0201". */
    public static String hexReverse(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            // Walks from the last index down, so a field stored least significant byte first reads
            // most significant byte first.
            for (int i = bytes.length - 1; i >= 0; i--) {
                sb.append(String.format("%02X", bytes[i] & 0xff));
            }
        }
        return sb.toString();
    }
}
