/*
 * Abstract target that takes a run of bytes from an array slice.
 */
package unnamed;

public abstract class ByteSink {
   public abstract void write(byte[] data, int offset, int length);
}
