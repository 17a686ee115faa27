/*
 * Throws an IllegalStateException whose message is the given text followed directly by both
 * arguments, with no separators.
 */
package unnamed;

public final class ThrowIllegalState {
    public static void throwWithMessage(String message, Object arg1, Object arg2) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(arg1);
        sb.append(arg2);
        throw new IllegalStateException(sb.toString());
    }
}
