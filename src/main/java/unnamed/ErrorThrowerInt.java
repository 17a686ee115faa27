/*
 * Always throws IllegalArgumentException, with the key, count and item joined without separators
 * as its message.
 */
package unnamed;

public final class ErrorThrowerInt {
    public static void fail(String parsedKey, int count, Object item) {
        throw new IllegalArgumentException(parsedKey + count + item);
    }
}
