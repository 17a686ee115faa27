package cn.jpush.android.z;

import android.text.TextUtils;

import cn.jpush.android.helper.Logger;

public class b {
   public static byte[] a(String pkg) {
      d wr = new d(128);
      wr.a(7);
      wr.a(1);
      // A null package name becomes an empty array, because b would throw on null.
      byte[] buf = pkg != null ? b(pkg) : new byte[0];
      wr.a(buf);
      return wr.a();
   }

   public static byte[] a(int i) {
      d wr = new d(128);
      wr.a(i);
      return wr.a();
   }

   public static byte[] a(String mac, int seq, String alias) {
      d wr = new d(8192);
      // The mac bytes are written only when seq is 10, and then mac must be non-null.
      if(seq == 10) {
         wr.a(b(mac));
      }

      wr.a(b(alias));
      return wr.a();
   }

   public static byte[] a(String tag, byte index, boolean flag) {
      d wr = new d(8192);
      byte[] buffer;
      // Both null and empty tags become an empty array, so b never sees null.
      if(TextUtils.isEmpty(tag)) {
         buffer = new byte[0];
      } else {
         buffer = b(tag);
      }

      wr.a(buffer);
      wr.a(index);
      // Inverted: true writes 0 and false writes 1.
      wr.a(flag?0:1);
      return wr.a();
   }

   // Encodes as UTF-8, falling back to the platform charset on failure
   public static byte[] b(String data) {
      byte[] tmp;
      try {
         tmp = data.getBytes("UTF-8");
      } catch (Throwable e) {
         Logger.ee("PushPackage", "stringToUtf8Bytes error:" + e.getMessage());
         tmp = data.getBytes();
      }

      return tmp;
   }

   public static byte[] a(int signature, byte version, long sessionId, String macAddress) {
      d wr = new d(128);
      wr.b(signature);
      wr.a(version);
      wr.a(sessionId);
      // The mac is appended only when non-empty.
      if(!TextUtils.isEmpty(macAddress)) {
         byte[] mac = b(macAddress);
         wr.a(mac);
      }

      return wr.a();
   }

   public static byte[] c(String data) {
      d wr = new d(8192);
      wr.a(b(data));
      return wr.a();
   }

   public static byte[] a(int cmd, String pkg) {
      d wr = new d(8192);
      wr.a(cmd);
      wr.a(pkg);
      return wr.a();
   }
}
