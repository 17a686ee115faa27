/*
 * Builds a packet in a fixed-size, big-endian ByteBuffer; writeBytes puts a 2-byte length before
 * the bytes, and writeString goes through writeBytes.
 */
package cn.jpush.android.z;

import java.nio.ByteBuffer;

// Big-endian packet writer for b; writeBytes and writeString write a 2-byte length and then the
// bytes; toByteArray returns what was written.
public class d {
   private final ByteBuffer buf;

   public d(int capacity) {
      // The capacity is fixed: writing past it throws BufferOverflowException.
      buf = ByteBuffer.allocate(capacity);
   }

   public void writeShort(int v) {
      buf.putShort((short) v);
   }

   public void writeInt(int v) {
      buf.putInt(v);
   }

   public void writeByte(byte v) {
      buf.put(v);
   }

   public void writeLong(long v) {
      buf.putLong(v);
   }

   public void writeBytes(byte[] data) {
      writeShort(data.length);
      buf.put(data);
   }

   public void writeString(String s) {
      writeBytes(b.stringToUtf8Bytes(s));
   }

   public byte[] toByteArray() {
      // Copies bytes 0 to position without resetting the buffer, e.g. 6 bytes after writeInt then
      // writeShort; a later call returns those plus anything written since.
      byte[] out = new byte[buf.position()];
      System.arraycopy(buf.array(), 0, out, 0, out.length);
      return out;
   }
}
