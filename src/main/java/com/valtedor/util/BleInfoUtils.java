/*
 * Pulls fields out of a raw BLE scan record by finding the manufacturer-specific entry and reading
 * fixed offsets inside it. Each getter rescans the whole record. A short or missing entry gives a
 * neutral value ("" or 0) rather than an error.
 */
package com.valtedor.util;

import java.nio.charset.StandardCharsets;

/**
 * What a Wi-Fi module tells in its BLE advertisement. The raw record is a list of [length][type]
 * [data] entries; the module's own entry (manufacturer data, type 0xFF) holds: company id (2
 * bytes), MAC (6), option (1, see OptionUtil), then the bind token as text. The advertised name is
 * "PHILIPS_MX_" followed by the model id.
 */
public class BleInfoUtils {
    private static final String NAME_PREFIX = "PHILIPS_MX_";
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;

    /** The MAC as 12 upper-case hex digits ("B0F89396FB0E"); "" when the record has none. */
    public static String getMacResult(byte[] record) {
        byte[] data = manufacturerData(record);
        if (data == null || data.length < 8) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Offsets 2 to 7 of the entry data hold the MAC, and each byte is printed as two hex
        // digits. The company id at offsets 0 and 1 is skipped.
        for (int i = 2; i < 8; i++) {
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }

    /** The option byte (0 to 255); 0 when the record has none. */
    public static int getOptionResult(byte[] record) {
        byte[] data = manufacturerData(record);
        return data == null || data.length < 9 ? 0 : data[8] & 0xff;
    }

    /** The option as decimal text. */
    public static String getOptionResult2(byte[] record) {
        return String.valueOf(getOptionResult(record));
    }

    /** The bind token; "" when the record has none. */
    public static String getBindToken(byte[] record) {
        byte[] data = manufacturerData(record);
        if (data == null || data.length <= 9) {
            return "";
        }
        // Everything after the option byte is read as UTF-8 and trimmed, which drops trailing
        // spaces and NUL padding.
        return new String(data, 9, data.length - 9, StandardCharsets.UTF_8).trim();
    }

    /** "PHILIPS_MX_AC0850" gives "AC0850"; another name is kept whole; null gives "". */
    public static String getModelidResult(String name) {
        if (name == null) {
            return "";
        }
        return name.startsWith(NAME_PREFIX) ? name.substring(NAME_PREFIX.length()) : name;
    }

    private static byte[] manufacturerData(byte[] record) {
        if (record == null) {
            return null;
        }
        int i = 0;
        while (i < record.length) {
            // The length byte counts the type byte plus the data, so an entry spans record[i] to
            // record[i + length]. A zero length marks the end of the used part. An entry that
            // would run past the array stops the search.
            int length = record[i] & 0xff;
            if (length == 0 || i + length >= record.length) {
                break;
            }
            if ((record[i + 1] & 0xff) == TYPE_MANUFACTURER_DATA) {
                byte[] data = new byte[length - 1];
                // Example: bytes 03 FF 12 34 give length 3, type 0xFF and data {0x12, 0x34}. For
                // any other type, the next entry starts at i + length + 1.
                System.arraycopy(record, i + 2, data, 0, length - 1);
                return data;
            }
            i += length + 1;
        }
        return null;
    }
}
