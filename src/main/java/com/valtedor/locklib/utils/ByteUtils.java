/*
 * Concatenates two byte arrays into a new one, with the first array's bytes before the second's.
 */
package com.valtedor.locklib.utils;

/**
 * Joins byte packets; a null part counts as empty.
 */
public class ByteUtils {

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        // Always a fresh array, even when both parts are null, and never one of the inputs.
        byte[] merged = new byte[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }
}
