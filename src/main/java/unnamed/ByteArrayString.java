/*
 * Wraps a byte array as a ByteSequence. Every array access adds getOffset(), which is 0 here, so
 * an override of getOffset and size lets substring, decoding, UTF-8 checking, hashing, writing and
 * comparison work on a slice of a larger array. equals rules out mismatches by type, size and
 * cached hashes before it compares bytes, and rangeEquals compares the arrays directly when both
 * sides are ByteArrayString.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Objects;

public class ByteArrayString extends ByteStringBase {
    protected final byte[] bytes;

    public ByteArrayString(byte[] bytes) {
        // A null array fails here, so every later method can index bytes without a null check.
        this.bytes = Objects.requireNonNull(bytes);
    }

    @Override
    public byte byteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public byte internalByteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public int size() {
        return this.bytes.length;
    }

    public int getOffset() {
        return 0;
    }

    @Override
    public final ByteSequence substring(int beginIndex, int endIndex) {
        // Both indices are checked against size(); the result starts at beginIndex.
        int length = ByteSequence.checkBounds(beginIndex, endIndex, size());
        if (length == 0) {
            return ByteSequence.EMPTY;
        }
        // The absolute start is getOffset() + beginIndex; for example, beginIndex 3 with an offset
        // of 4 starts at array index 7.
        return new SubByteString(this.bytes, getOffset() + beginIndex, length);
    }

    @Override
    public final String decodeString(Charset charset) {
        return new String(this.bytes, getOffset(), size(), charset);
    }

    @Override
    public final boolean isValidUtf8() {
        int offset = getOffset();
        // Utf8Util.isValid takes an end index, not a length: with offset 4 and size 10 it checks
        // indices 4 up to 14.
        return Utf8Util.isValid(this.bytes, offset, size() + offset);
    }

    @Override
    public final boolean equals(Object thatObj) {
        if (thatObj == this) {
            return true;
        }
        if (!(thatObj instanceof ByteSequence)) {
            return false;
        }
        if (size() != ((ByteSequence) thatObj).size()) {
            return false;
        }
        if (size() == 0) {
            return true;
        }
        if (thatObj instanceof ByteArrayString) {
            ByteArrayString that = (ByteArrayString) thatObj;
            int thisHash = peekCachedHashCode();
            int thatHash = that.peekCachedHashCode();
            // A cached hash of 0 is treated as not yet known, so the bytes are compared; two known
            // hashes that differ prove inequality without a scan.
            if (thisHash == 0 || thatHash == 0 || thisHash == thatHash) {
                return rangeEquals(that, 0, size());
            }
            return false;
        }
        // Other ByteSequence types decide equality themselves, with this object as the argument.
        return thatObj.equals(this);
    }

    @Override
    public final boolean rangeEquals(ByteSequence other, int offset, int length) {
        // Compares the first length bytes of this sequence with length bytes of other starting at
        // offset; a length larger than other's size goes to LengthCheck.
        if (length <= other.size()) {
            // For example, with other of size 5, offset 2 and length 3 pass (2 + 3 = 5) and
            // this[0..2] is compared with other[2..4]; offset 3 would throw.
            if (offset + length > other.size()) {
                throw new IllegalArgumentException("Ran off end of other: " + offset + ", " + length + ", " + other.size());
            }
            if (other instanceof ByteArrayString) {
                ByteArrayString lbsOther = (ByteArrayString) other;
                byte[] thisBytes = this.bytes;
                byte[] otherBytes = lbsOther.bytes;
                int end = getOffset() + length;
                int i = getOffset();
                int j = lbsOther.getOffset() + offset;
                while (i < end) {
                    if (thisBytes[i] != otherBytes[j]) {
                        return false;
                    }
                    i++;
                    j++;
                }
                return true;
            }
            return other.substring(offset, offset + length).equals(substring(0, length));
        }
        LengthCheck.tooLarge(length, size());
        return false;
    }

    @Override
    public final int partialHash(int h, int offset, int length) {
        // The caller's offset is relative and is shifted by getOffset() before the array is
        // hashed.
        return HashUtil.partialHash(h, this.bytes, getOffset() + offset, length);
    }

    @Override
    public final void writeTo(ByteSink output) {
        output.write(this.bytes, getOffset(), size());
    }
}
