/*
 * Returns a new array with length bytes of source from offset; source is left unchanged.
 */
package unnamed;

public final class ByteCopier implements ByteArraySlicer {
    @Override
    public final byte[] copyBytes(byte[] source, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(source, offset, copy, 0, length);
        return copy;
    }
}
