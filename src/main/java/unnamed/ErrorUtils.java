package unnamed;

/**
 * Errors throw utility.
 *
 */
public final class ErrorUtils {

    /**
     * Always throws. The message is message, then the three values, then separator as a char; for
     * example 41 appends ')'.
     */
    public static void failWithArgs(String message, Object first, Object second, Object third, int separator) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append((char) separator);
        throw new IllegalArgumentException(sb.toString());
    }

}
