/*
 * Writes error messages to Android's log at error level under one tag. The log, logError, report
 * and error methods all do the same thing and return, while fail throws instead of logging.
 */
package unnamed;

import android.util.Log;

/**
 * Reports an error message from code that then carries on (enum lookups, argument checks);
 * fail() is for a value that cannot be used and throws.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * Nothing is logged here, and the caller's flow ends with the exception.
     */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
