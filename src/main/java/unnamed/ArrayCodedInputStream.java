/*
 * Reads a region of a byte array under a nestable limit. pushLimit narrows the readable end and
 * returns the previous limit; recomputeBufferSizeAfterLimit hides or restores the bytes past that
 * limit by moving bufferEnd.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzjt;

public final class ArrayCodedInputStream extends CodedInputStream2 {
    public final byte[] buffer;
    public int currentLimit;
    public int bufferSizeAfterLimit;
    public int bufferStart;
    public int bufferEnd;
    public int position;

    // The flag argument is not used.
    public ArrayCodedInputStream(byte[] buffer, int offset, int limit, boolean flag, StreamConfig config) {
        this(buffer, offset, limit, false);
    }

    public ArrayCodedInputStream(byte[] buffer, int offset, int limit, boolean flag) {
        super(null);
        // MAX_VALUE means no limit; the third argument is a length, so bufferEnd is offset plus
        // that length.
        this.currentLimit = Integer.MAX_VALUE;
        this.buffer = buffer;
        this.bufferEnd = offset + limit;
        this.bufferStart = offset;
        this.position = offset;
    }

    @Override
    public final int pushLimit(int limit) throws zzjt {
        if(limit < 0) {
            throw zzjt.d();
        } else {
            // The size becomes absolute by adding position minus bufferStart: with 10 bytes read,
            // pushLimit(5) gives 15. A negative sum means int overflow, and a limit beyond the
            // current one is refused, so pushed limits only shrink.
            limit += this.getBytesUntilLimit();
            if(limit < 0) {
                throw zzjt.e();
            } else {
                int old = this.currentLimit;
                if(limit > old) {
                    throw zzjt.f();
                } else {
                    this.currentLimit = limit;
                    this.recomputeBufferSizeAfterLimit();
                    return old;
                }
            }
        }
    }

    @Override
    public final int getBytesUntilLimit() {
        return this.position - this.bufferStart;
    }

    public final void recomputeBufferSizeAfterLimit() {
        // Undoes the previous trim before trimming again. With start 0, end 100 and limit 15,
        // bufferSizeAfterLimit becomes 85 and bufferEnd 15.
        this.bufferEnd += this.bufferSizeAfterLimit;
        int bufferEnd = this.bufferEnd - this.bufferStart;
        if(bufferEnd > this.currentLimit) {
            this.bufferSizeAfterLimit = bufferEnd - this.currentLimit;
            this.bufferEnd -= this.bufferSizeAfterLimit;
        } else {
            this.bufferSizeAfterLimit = 0;
        }

    }
}
