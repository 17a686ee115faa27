/*
 * Splits a byte array into packets of at most subSize payload bytes, each prefixed by one header
 * byte, and passes them in order to callback.onPacket. Input no longer than subSize goes out as a
 * single packet with header value 2.
 */
package unnamed;

import com.valtedor.locklib.utils.ByteUtils;

public final class ByteChunker {
  public static final ByteChunker INSTANCE = new ByteChunker();

  public final void chunk(byte[] bytes, int subSize, WriteCallback2 callback) {
    if (bytes.length <= subSize) {
      byte[] data = new byte[bytes.length + 1];
      data[0] = 2;
      System.arraycopy(bytes, 0, data, 1, bytes.length);
      callback.onPacket(data);
      return;
    }

    // Example: 10 bytes with subSize 4 gives fullCount 2 and countSize 3, so the packets carry
    // bytes 0-3, 4-7 and the remaining 8-9. When the length divides evenly, as with 8 bytes, the
    // last packet holds only its header.
    int fullCount = bytes.length / subSize;
    int countSize = fullCount + 1;

    for (int order = 1; order <= countSize; order++) {
      // header byte: 0x42 for the first packet, 0xC2 for the last, 0x82 for the rest
      byte[] header = {order == 1 ? (byte) 66 : order == countSize ? (byte) -62 : (byte) -126};
      byte[] data = new byte[subSize];
      if (order == 1) {
        System.arraycopy(bytes, 0, data, 0, subSize);
        byte[] temp = ByteUtils.byteMerger(header, data);
        callback.onPacket(temp);
      } else if (order == countSize) {
        int consumed = fullCount * subSize;
        byte[] last = new byte[bytes.length - consumed];
        System.arraycopy(bytes, (order - 1) * subSize, last, 0, bytes.length - consumed);
        byte[] temp = ByteUtils.byteMerger(header, last);
        callback.onPacket(temp);
      } else {
        System.arraycopy(bytes, (order - 1) * subSize, data, 0, subSize);
        byte[] temp = ByteUtils.byteMerger(header, data);
        callback.onPacket(temp);
      }
    }
  }
}
