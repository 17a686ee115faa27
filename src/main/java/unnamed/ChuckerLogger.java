/*
 * Writes info and warning messages to the Android log under one fixed tag through a shared
 * singleton.
 */
package unnamed;

import android.util.Log;

public final class ChuckerLogger {
    public static final ChuckerLogger INSTANCE = new ChuckerLogger();

    public final void logInfo(String message) {
        Log.i("Chucker", message);
    }

    public final void logWarning(String message) {
        Log.w("Chucker", message);
    }
}
