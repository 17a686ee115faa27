/*
 * Copies length bytes of origin, starting at offset, into a new array and leaves origin unchanged.
 * A negative length or a range past the end throws.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ArrayCopier implements ByteTransform {
    public ArrayCopier(DefaultConstructorMarker marker) {
        this();
    }

    public ArrayCopier() {
    }

    @Override
    public final byte[] transform(byte[] origin, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(origin, offset, copy, 0, length);
        return copy;
    }
}
