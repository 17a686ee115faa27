package unnamed;

import android.util.Log;

/**
 * Reports a broken rule (an unknown enum value, a bad argument) to the log; the caller then goes on
 * with its fallback value, or throws itself.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message) {
        log(message);
    }

    public static void report(String message) {
        log(message);
    }

    public static void fail(String message) {
        log(message);
    }

    public static void error(String message) {
        log(message);
    }
}
