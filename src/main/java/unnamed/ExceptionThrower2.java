/*
 * Throws a RuntimeException whose message is message and value concatenated, keeping the given
 * cause.
 */
package unnamed;

public final class ExceptionThrower2 {
    public static void throwRuntimeWithMessage(String message, Object value, Throwable cause) {
        throw new RuntimeException(message + value, cause);
    }
}
