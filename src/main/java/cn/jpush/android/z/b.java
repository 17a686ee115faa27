/*
 * Builds byte arrays from strings and numbers: each method writes its fields in a fixed order into
 * a fresh d and returns toByteArray, sharing no state between calls; five of the seven methods
 * turn strings into bytes through stringToUtf8Bytes.
 */
package cn.jpush.android.z;

import android.text.TextUtils;

import cn.jpush.android.helper.Logger;

public class b {
   public static byte[] a(String pkg) {
      d wr = new d(128);
      // The fixed values 7 and 1 always precede the package bytes.
      wr.writeShort(7);
      wr.writeShort(1);
      // A null package name becomes an empty array, because stringToUtf8Bytes would throw on null.
      byte[] buf = pkg != null ? stringToUtf8Bytes(pkg) : new byte[0];
      wr.writeBytes(buf);
      return wr.toByteArray();
   }

   public static byte[] a(int i) {
      d wr = new d(128);
      wr.writeShort(i);
      return wr.toByteArray();
   }

   public static byte[] a(String mac, int seq, String alias) {
      d wr = new d(8192);
      // Mac bytes are written only when seq is exactly 10; any other seq yields just the alias
      // bytes.
      if(seq == 10) {
         wr.writeBytes(stringToUtf8Bytes(mac));
      }

      wr.writeBytes(stringToUtf8Bytes(alias));
      return wr.toByteArray();
   }

   public static byte[] a(String tag, byte index, boolean flag) {
      d wr = new d(8192);
      byte[] buffer;
      // Both null and empty tags become an empty array, so stringToUtf8Bytes never sees null.
      if(TextUtils.isEmpty(tag)) {
         buffer = new byte[0];
      } else {
         buffer = stringToUtf8Bytes(tag);
      }

      wr.writeBytes(buffer);
      wr.writeByte(index);
      // flag true writes 0 and false writes 1.
      wr.writeShort(flag?0:1);
      return wr.toByteArray();
   }

   // Encodes as UTF-8, falling back to the platform charset on failure
   public static byte[] stringToUtf8Bytes(String data) {
      byte[] tmp;
      try {
         tmp = data.getBytes("UTF-8");
      } catch (Throwable e) {
         Logger.ee("PushPackage", "stringToUtf8Bytes error:" + e.getMessage());
         // A null data still throws here, because getBytes runs again outside the try.
         tmp = data.getBytes();
      }

      return tmp;
   }

   public static byte[] a(int signature, byte version, long sessionId, String macAddress) {
      d wr = new d(128);
      wr.writeInt(signature);
      wr.writeByte(version);
      wr.writeLong(sessionId);
      // A null or empty macAddress leaves only the int, byte and long.
      if(!TextUtils.isEmpty(macAddress)) {
         byte[] mac = stringToUtf8Bytes(macAddress);
         wr.writeBytes(mac);
      }

      return wr.toByteArray();
   }

   public static byte[] c(String data) {
      d wr = new d(8192);
      wr.writeBytes(stringToUtf8Bytes(data));
      return wr.toByteArray();
   }

   public static byte[] a(int cmd, String pkg) {
      d wr = new d(8192);
      wr.writeShort(cmd);
      // The string goes through writeString rather than stringToUtf8Bytes.
      wr.writeString(pkg);
      return wr.toByteArray();
   }
}
