package unnamed;

import android.util.Log;

import com.philips.ph.homecare.App;

import java.util.Arrays;

/**
 * Messages print only when isLoggingEnabled is true, and a null message is dropped. Verbose and
 * debug never print.
 */
public final class Logger2 {
    public static final Logger2 INSTANCE = new Logger2();
    public static final int MAX_CHUNK_SIZE = 1024;

    // Verbose output is intentionally a no-op.
    public static final void logVerbose(String str) {
    }

    // Debug output is intentionally a no-op.
    public static final void logDebug(String str, String str2) {
    }

    public static final void logInfo(String str, String str2) {
        Logger2 logger = INSTANCE;
        if (logger.isLoggingEnabled() && str2 != null) {
            logger.printChunked(4, str, str2);
        }
    }

    public static final void logWarning(String str, String str2) {
        Logger2 logger = INSTANCE;
        if (logger.isLoggingEnabled() && str2 != null) {
            logger.printChunked(5, str, str2);
        }
    }

    public static final void logWarningWithThrowable(String str, String str2, Throwable th) {
        Logger2 logger = INSTANCE;
        if (logger.isLoggingEnabled() && str2 != null) {
            if (th == null) {
                logger.printChunked(5, str, str2);
                return;
            }
            // The stack trace follows the message after a newline, in the same chunked output.
            logger.printChunked(5, str, str2 + '\n' + Log.getStackTraceString(th));
        }
    }

    public static final void logError(String str, String str2, Throwable th) {
        Logger2 logger = INSTANCE;
        if (logger.isLoggingEnabled() && str2 != null) {
            if (th == null) {
                logger.printChunked(6, str, str2);
                return;
            }
            logger.printChunked(6, str, str2 + '\n' + Log.getStackTraceString(th));
        }
    }

    public final boolean isLoggingEnabled() {
        // Output depends entirely on the app's isFirstLaunch flag.
        return App.Companion.getInstance().isFirstLaunch();
    }

    // Splits long messages into chunks of at most MAX_CHUNK_SIZE characters.
    public final void printChunked(int i, String str, String str2) {
        // Chunk count is the ceiling of length/1024. For example, 2500 chars gives chunks of 1024,
        // 1024 and 452. An empty message still prints one empty chunk.
        int length = ((str2.length() - 1) / 1024) + 1;
        int i2 = 0;
        for (int i3 = 0; i3 < length; i3++) {
            int i4 = i2 + 1024;
            // The last chunk takes the remainder.
            if (i3 == length - 1) {
                i4 = str2.length();
            }
            String format = String.format("%s : %s", Arrays.copyOf(new Object[]{str, str2.substring(i2, i4)}, 2));
            // Every chunk uses tag HomeCare, with the caller's tag as a prefix. i is the Log
            // priority (4 info, 5 warn, 6 error).
            Log.println(i, "HomeCare", format);
            i2 = i4;
        }
    }
}
