/*
 * Gates output on two volatile switches that any thread may flip: enabled for all levels, plus
 * debugMode for debug and verbose. Every short or alternate name forwards to verbose, debug, info,
 * warn or error. All of them end in print, which writes under the fixed tag HomeCare and puts the
 * caller's tag at the front of the text.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log: info, warn and error print while logging is enabled; debug and verbose print only
 * in debug mode as well. A null message is dropped.
 */
public final class Logger {
    private static final String TAG = "HomeCare";
    private static volatile boolean enabled = true;
    private static volatile boolean debugMode = false;

    private Logger() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugEnabled() {
        // Debug output needs both switches, so turning enabled off silences it even in debug mode.
        return enabled && debugMode;
    }

    public static boolean isDebug() {
        return isDebugEnabled();
    }

    public static void verbose(String tag, String message) {
        if (isDebugEnabled()) print(Log.VERBOSE, tag, message, null);
    }

    public static void debug(String tag, String message) {
        if (isDebugEnabled()) print(Log.DEBUG, tag, message, null);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) print(Log.INFO, tag, message, null);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void log(String message) {
        info(TAG, message);
    }

    public static void warn(String tag, String message) {
        if (enabled) print(Log.WARN, tag, message, null);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (enabled) print(Log.ERROR, tag, message, throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    private static void print(int priority, String tag, String message, Throwable throwable) {
        if (message == null) return;
        // The stack trace follows a newline in the same entry, so the message and its trace stay
        // together.
        if (throwable != null) message = message + '\n' + Log.getStackTraceString(throwable);
        // Example: error("Net", "timeout", null) writes Net : timeout at error priority under the
        // tag HomeCare.
        Log.println(priority, TAG, String.format("%s : %s", tag, message));
    }
}
