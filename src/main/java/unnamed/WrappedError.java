/*
 * Unchecked Error that passes a message and the underlying cause unchanged to the Throwable
 * constructor.
 */
package unnamed;

public final class WrappedError extends Error {
    public WrappedError(String message, Throwable cause) {
        super(message, cause);
    }
}
