package cn.jpush.android.z;

import java.nio.ByteBuffer;

// Big-endian packet writer for b: a(int) writes 2 bytes, b(int) 4, a(byte) 1, a(long) 8;
// a(byte[]) and a(String) write a 2-byte length and then the bytes; a() returns what was written.
public class d {
   private final ByteBuffer buf;

   public d(int capacity) {
      buf = ByteBuffer.allocate(capacity);
   }

   public void a(int v) {
      buf.putShort((short) v);
   }

   public void b(int v) {
      buf.putInt(v);
   }

   public void a(byte v) {
      buf.put(v);
   }

   public void a(long v) {
      buf.putLong(v);
   }

   public void a(byte[] data) {
      a(data.length);
      buf.put(data);
   }

   public void a(String s) {
      a(b.b(s));
   }

   public byte[] a() {
      byte[] out = new byte[buf.position()];
      System.arraycopy(buf.array(), 0, out, 0, out.length);
      return out;
   }
}
