/*
 * Static helpers for zip entry fields. They encode char arrays as UTF-8 or Latin-1 bytes, pack
 * epoch milliseconds into DOS date/time form, and test strings for blankness.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Calendar;

public abstract class ZipUtils {

    public static byte[] toBytes(char[] value, boolean utf8) {
        return utf8 ? toUtf8Bytes(value) : toLatin1Bytes(value);
    }

    public static byte[] toLatin1Bytes(char[] value) {
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            // The cast keeps only the low 8 bits, so characters above 255 lose their high byte.
            bytes[i] = (byte)value[i];
        }
        return bytes;
    }

    public static byte[] toUtf8Bytes(char[] value) {
        try {
            ByteBuffer encoded = CharsetConstants.UTF_8.encode(CharBuffer.wrap(value));
            byte[] bytes = new byte[encoded.limit()];
            encoded.get(bytes);
            return bytes;
        } catch (Exception e) {
            // If UTF-8 encoding throws, the Latin-1 truncation is used instead.
            return toLatin1Bytes(value);
        }
    }

    // 2162688L is the DOS encoding of 1980-01-01 00:00:00, the earliest representable time.
    public static long toDosDateTime(long javaMillis) {
        Calendar tmp = Calendar.getInstance();
        tmp.setTimeInMillis(javaMillis);
        // The numeric Calendar fields are YEAR, MONTH (0-based, hence +1), DAY_OF_MONTH,
        // HOUR_OF_DAY, MINUTE and SECOND, read in the default time zone.
        int year = tmp.get(1);
        if (year < 1980) {
            return 2162688L;
        }
        int dosTime = year - 1980 << 25 | tmp.get(2) + 1 << 21 | tmp.get(5) << 16 | tmp.get(11) << 11 | tmp.get(12) << 5;
        // DOS time stores seconds in 2-second units, so 59 seconds becomes 29.
        return tmp.get(13) >> 1 | dosTime;
    }

    public static long toDosTimestamp(long javaMillis) {
        if (javaMillis < 0) {
            return 2162688L;
        }
        long dosTime = toDosDateTime(javaMillis);
        // The remainder below 2000 ms is added above bit 32, leaving the low 32 bits as the DOS
        // value. Example: a time ending in 1500 ms adds 1500 << 32.
        return dosTime != 2162688L ? dosTime + ((javaMillis % 2000) << 32) : 2162688L;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isBlank(String str) {
        // trim() removes leading and trailing characters at or below the space, so a string of
        // only spaces or tabs counts as blank.
        return str == null || str.trim().length() == 0;
    }
}
