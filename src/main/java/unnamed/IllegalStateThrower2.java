/*
 * Always throws IllegalStateException whose message is the given text followed by the value's
 * string form.
 */
package unnamed;

public final class IllegalStateThrower2 {
    public static void illegalState(String message, Object value) {
        throw new IllegalStateException(new StringBuilder(message).append(value).toString());
    }
}
