/*
 * Reads a Long flag from SharedPreferences through SafeCaller and a LongFlagLoader. If that call
 * throws, it logs a warning and returns the supplied default.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

public abstract class FlagDataUtils extends FlagUtilsBase {
    public static Long getLongFlag(final SharedPreferences preferences,
                                   final String key, final Long defaultValue) {
        try {
            return (Long) SafeCaller.call(new LongFlagLoader(preferences, key, defaultValue));
        } catch (Exception e) {
            // String.valueOf turns a null message into the text null, so only an empty message
            // logs the bare prefix.
            String string = String.valueOf(e.getMessage());
            Log.w("FlagDataUtils", (string.length() != 0) ? "Flag value not available, returning default: ".concat(string) : new String("Flag value not available, returning default: "));
            return defaultValue;
        }
    }
}
