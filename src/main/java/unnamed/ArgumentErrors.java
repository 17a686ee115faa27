/*
 * Throws an IllegalArgumentException whose message is both arguments' string forms joined with no
 * separator.
 */
package unnamed;

public final class ArgumentErrors {
    public static void throwIllegalArgument(Object message, Object value) {
        StringBuilder sb = new StringBuilder();
        // A null argument is appended as the text "null" rather than failing.
        sb.append(message);
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }
}
