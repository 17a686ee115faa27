/*
 * Turns a throwable into text with String.valueOf, which gives "null" for null.
 */
package unnamed;

/**
 * The text of an error for logs and debug messages: its class and message.
 */
public final class ExceptionFormatter {
    public static String format(Throwable error) {
        return String.valueOf(error);
    }
}
