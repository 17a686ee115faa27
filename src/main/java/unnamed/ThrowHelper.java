/*
 * Throws NoSuchElementException with the given message and never returns.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ThrowHelper {
    public static void throwNoSuchElement(String message) {
        throw new NoSuchElementException(message);
    }
}
