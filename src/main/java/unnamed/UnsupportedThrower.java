/*
 * Always throws UnsupportedOperationException whose message is the given text followed by the
 * value's string form.
 */
package unnamed;

public final class UnsupportedThrower {
    public static void unsupported(String message, Object value) {
        throw new UnsupportedOperationException(new StringBuilder(message).append(value).toString());
    }
}
