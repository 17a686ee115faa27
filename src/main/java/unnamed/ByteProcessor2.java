/*
 * Declares one operation that takes a byte array and two int arguments and returns a byte array.
 */
package unnamed;

public interface ByteProcessor2 {
    byte[] processBytes(byte[] bArr, int i, int i2);
}
