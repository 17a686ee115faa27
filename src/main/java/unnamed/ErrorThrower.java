/*
 * Always throws IllegalArgumentException, with the key, limit and object joined without separators
 * as its message.
 */
package unnamed;

public final class ErrorThrower {
    public static void fail(String parsedKey, float limit, Object func) {
        throw new IllegalArgumentException(parsedKey + limit + func);
    }
}
