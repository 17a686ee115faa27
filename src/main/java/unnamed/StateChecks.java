/*
 * Throws IllegalStateException whose message is the text followed directly by value's string form.
 */
package unnamed;

public final class StateChecks {
    public static void throwIllegalState(String message, Object value) {
        throw new IllegalStateException(new StringBuilder(message).append(value).toString());
    }
}
