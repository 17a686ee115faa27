/*
 * Maps zip compression methods to their numeric codes and back.
 */
package unnamed;

import net.lingala.zip4j.exception.ZipException;

public enum CompressionMethod {
   STORE(0),
   DEFLATE(8),
   AES_INTERNAL_ONLY(99);

   private int code;

   private CompressionMethod(int code) {
      this.code = code;
   }

   public int getCode() {
      return this.code;
   }

   /**
    * Linear search over the constants; a code with no match, such as 12, raises a ZipException of
    * type UNKNOWN_COMPRESSION_METHOD rather than returning null.
    */
   public static CompressionMethod getCompressionMethodFromCode(int code) throws ZipException {
      CompressionMethod[] methods = values();
      int count = methods.length;

      for(int i = 0; i < count; ++i) {
         CompressionMethod method = methods[i];
         if (method.getCode() == code) {
            return method;
         }
      }

      throw new ZipException("Unknown compression method", ZipException.Type.UNKNOWN_COMPRESSION_METHOD);
   }
}
