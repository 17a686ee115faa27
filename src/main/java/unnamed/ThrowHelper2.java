/*
 * Throws a RuntimeException whose message is message and detail concatenated, keeping the given
 * cause.
 */
package unnamed;

public final class ThrowHelper2 {
    public static void throwRuntime(String message, Object detail, Throwable cause) {
        throw new RuntimeException(message + detail, cause);
    }
}
