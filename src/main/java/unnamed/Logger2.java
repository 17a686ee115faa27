/*
 * Forwards info, warning and error messages to Android's Log, cut into pieces of at most 1024
 * characters. Each public method checks isLoggingEnabled and drops a null message before calling
 * printChunked. The throwable variants append a newline and the stack trace to the message.
 */
package unnamed;

import android.util.Log;

import com.philips.ph.homecare.App;

import java.util.Arrays;

public final class Logger2 {
    public static final Logger2 INSTANCE = new Logger2();
    /**
     * Chunk length in characters, used in both the chunk count and the slice ends in printChunked.
     */
    public static final int MAX_CHUNK_SIZE = 1024;

    // Verbose output is intentionally a no-op.
    public static final void logVerbose(String message) {
    }

    // Debug output is intentionally a no-op.
    public static final void logDebug(String tag, String message) {
    }

    public static final void logInfo(String tag, String message) {
        Logger2 logger = INSTANCE;
        // A null message is dropped without output, even when logging is enabled.
        if (logger.isLoggingEnabled() && message != null) {
            logger.printChunked(Log.INFO, tag, message);
        }
    }

    public static final void logWarning(String tag, String message) {
        Logger2 logger = INSTANCE;
        if (logger.isLoggingEnabled() && message != null) {
            logger.printChunked(Log.WARN, tag, message);
        }
    }

    public static final void logWarningWithThrowable(String tag, String message, Throwable throwable) {
        Logger2 logger = INSTANCE;
        if (logger.isLoggingEnabled() && message != null) {
            if (throwable == null) {
                logger.printChunked(Log.WARN, tag, message);
                return;
            }
            // With a throwable, the stack trace follows the message on a new line and is chunked
            // together with it.
            logger.printChunked(Log.WARN, tag, message + '\n' + Log.getStackTraceString(throwable));
        }
    }

    public static final void logError(String tag, String message, Throwable throwable) {
        Logger2 logger = INSTANCE;
        if (logger.isLoggingEnabled() && message != null) {
            if (throwable == null) {
                logger.printChunked(Log.ERROR, tag, message);
                return;
            }
            logger.printChunked(Log.ERROR, tag, message + '\n' + Log.getStackTraceString(throwable));
        }
    }

    public final boolean isLoggingEnabled() {
        // Gating depends on the app's isFirstLaunch() result, read on every call.
        return App.Companion.getInstance().isFirstLaunch();
    }

    // Splits long messages into chunks of at most MAX_CHUNK_SIZE characters.
    public final void printChunked(int priority, String tag, String message) {
        // Ceiling division. For 2500 characters, (2499 / 1024) + 1 = 3 chunks: 0-1024, 1024-2048
        // and 2048-2500. An empty message gives (-1 / 1024) + 1 = 1, because integer division
        // truncates toward zero, so one empty chunk is printed.
        int chunkCount = ((message.length() - 1) / MAX_CHUNK_SIZE) + 1;
        int start = 0;
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            int end = start + MAX_CHUNK_SIZE;
            // The last chunk always ends at the message length, so it can be shorter than 1024.
            if (chunk == chunkCount - 1) {
                end = message.length();
            }
            String format = String.format("%s : %s", Arrays.copyOf(new Object[]{tag, message.substring(start, end)}, 2));
            // Every chunk uses tag HomeCare, with the caller's tag as a prefix. priority is the Log
            // priority (4 info, 5 warn, 6 error).
            Log.println(priority, "HomeCare", format);
            // The next chunk starts where this one ended, so no characters are skipped or
            // repeated.
            start = end;
        }
    }
}
