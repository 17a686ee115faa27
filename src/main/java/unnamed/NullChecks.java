/*
 * Both methods always throw NullPointerException with the given message, so neither returns
 * normally.
 */
package unnamed;

/**
 * Failures for a required value that is null.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static void fail(String message) {
        throw new NullPointerException(message);
    }

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }
}
