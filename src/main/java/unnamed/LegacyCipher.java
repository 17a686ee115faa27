package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The older stored-value formats that AppPreferences and HomeCareDatabase migrate from: Base64
 * text (format 2, database version 9 and later) and wrapped Base64 (databases before version 9).
 * null passes through.
 */
public final class LegacyCipher {
    public static String encrypt(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        return text == null ? null : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String decryptLegacy(String text) {
        return text == null ? null : new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
