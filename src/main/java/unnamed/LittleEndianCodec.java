/*
 * Reads and writes little-endian 16-, 32- and 64-bit integers, either against a RandomAccessFile
 * or OutputStream, or directly inside a caller's byte array at an offset. The stream methods fill
 * one of the instance's scratch buffers and then decode it, or encode into it and write it out.
 * Calls on one instance therefore share these buffers.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import lombok.SneakyThrows;

public class LittleEndianCodec {

    /**
     * Scratch buffers reused by the stream methods; each call of the same width overwrites the
     * previous contents, and decodeLong also writes into longBuf.
     */
    public final byte[] shortBuf = new byte[2];
    public final byte[] intBuf = new byte[4];
    public final byte[] longBuf = new byte[8];

    public int readInt(RandomAccessFile raf) throws IOException {
        raf.readFully(intBuf);
        return decodeInt(intBuf);
    }

    public int decodeInt(byte[] buf) {
        return decodeIntAt(buf, 0);
    }

    public int decodeIntAt(byte[] buf, int index) {
        // Lowest byte comes first: bytes 01 02 03 04 give low half 0x0201 and high half 0x0403, so
        // the result is 0x04030201.
        return ((buf[index] & 0xFF) | ((buf[index + 1] & 0xFF) << 8)) |
                (((buf[index + 2] & 0xFF) | ((buf[index + 3] & 0xFF) << 8)) << 16);
    }

    public long readLong(RandomAccessFile raf) throws IOException {
        raf.readFully(longBuf);
        return decodeLong(longBuf, 0);
    }

    public long readLongPart(RandomAccessFile raf, int bytes) throws IOException {
        // Zeroing first makes the unread high bytes decode as zero: with bytes = 3 and input 01 02
        // 03, the result is 0x030201; bytes above 8 make readFully throw.
        clearBytes(longBuf);
        raf.readFully(longBuf, 0, bytes);
        return decodeLong(longBuf, 0);
    }

    public long decodeLong(byte[] buf, int idx) {
        // With fewer than 8 bytes left after idx, the tail of longBuf is zeroed so the missing
        // high bytes read as zero, not as leftovers.
        if (buf.length - idx < 8) {
            clearBytes(longBuf);
        }
        // At most 8 bytes are copied, so longer arrays decode only the 8 bytes starting at idx.
        System.arraycopy(buf, idx, longBuf, 0, Math.min(buf.length - idx, longBuf.length));

        return (((((((long) (longBuf[7] & 0xFF) << 8 | longBuf[6] & 0xFF) << 8 | longBuf[5] & 0xFF) << 8
                | longBuf[4] & 0xFF) << 8 | longBuf[3] & 0xFF) << 8 | longBuf[2] & 0xFF) << 8
                | longBuf[1] & 0xFF) << 8 | longBuf[0] & 0xFF;
    }

    public int readShort(RandomAccessFile raf) throws IOException {
        raf.readFully(shortBuf);
        return decodeShort(shortBuf, 0);
    }

    public int decodeShort(byte[] buf, int i) {
        // The result is unsigned, 0 to 65535: bytes FF FF give 65535, not -1.
        return (buf[i] & 0xFF) | ((buf[i + 1] & 0xFF) << 8);
    }

    public final void clearBytes(byte[] buf) {
        Arrays.fill(buf, (byte) 0);
    }

    /**
     * SneakyThrows lets an IOException from write escape although the method does not declare it.
     */
    @SneakyThrows
    public void writeInt(OutputStream out, int n) {
        encodeInt(intBuf, 0, n);
        out.write(intBuf);
    }

    public void encodeInt(byte[] buf, int idx, int n) {
        // Low byte first: 0x12345678 is stored as 78 56 34 12.
        buf[idx + 3] = (byte) (n >>> 24);
        buf[idx + 2] = (byte) (n >>> 16);
        buf[idx + 1] = (byte) (n >>> 8);
        buf[idx + 0] = (byte) (n & 0xFF);
    }

    public void writeLong(OutputStream out, long n) throws IOException {
        encodeLong(longBuf, 0, n);
        out.write(longBuf);
    }

    public void encodeLong(byte[] buf, int idx, long n) {
        buf[idx + 7] = (byte) (n >>> 56);
        buf[idx + 6] = (byte) (n >>> 48);
        buf[idx + 5] = (byte) (n >>> 40);
        buf[idx + 4] = (byte) (n >>> 32);
        buf[idx + 3] = (byte) (n >>> 24);
        buf[idx + 2] = (byte) (n >>> 16);
        buf[idx + 1] = (byte) (n >>> 8);
        buf[idx + 0] = (byte) (n & 0xFF);
    }

    public void writeShort(OutputStream out, int n) throws IOException {
        encodeShort(shortBuf, 0, n);
        out.write(shortBuf);
    }

    public void encodeShort(byte[] buf, int idx, int n) {
        // Only the low 16 bits are kept: 0x12345 is stored as 45 23.
        buf[idx + 1] = (byte) (n >>> 8);
        buf[idx + 0] = (byte) (n & 0xFF);
    }

}
