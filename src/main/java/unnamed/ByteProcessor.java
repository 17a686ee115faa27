/*
 * Handles length bytes of buffer starting at offset and returns an int result.
 */
package unnamed;

public interface ByteProcessor {
	int process(byte[] buffer, int offset, int length);
}
