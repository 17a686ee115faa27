/*
 * Invokes the message supplier and hands its result to ErrorLogger.logError, on every call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Reports an error whose message is built only when it is logged.
 */
public final class LazyLogger {
    private LazyLogger() {
    }

    public static void logError(Function0<String> message) {
        ErrorLogger.logError(message.invoke());
    }
}
