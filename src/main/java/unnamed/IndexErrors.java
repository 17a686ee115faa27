/*
 * Throws IndexOutOfBoundsException whose message is prefix, index, middle and size concatenated in
 * that order.
 */
package unnamed;

public final class IndexErrors {
    public static void throwIndexError(String prefix, int index, Object middle, int size) {
        throw new IndexOutOfBoundsException(prefix + index + middle + size);
    }
}
