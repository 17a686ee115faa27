/*
 * Read-only, index-based access to a sequence of bytes and its length.
 */
package unnamed;

public interface ByteAccessor {
    byte byteAt(int i);

    int size();
}
