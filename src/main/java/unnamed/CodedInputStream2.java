package unnamed;

import com.google.android.gms.internal.measurement.zzjt;

public abstract class CodedInputStream2 {
  public static volatile int defaultRecursionLimit = 100;
    


  public int recursionLimit;

  public CodedInputStream2(CodedInputMarker marker) {
    this();
  }

  /**
   * Each stream copies the default limit at construction. Later changes to the default affect only
   * streams created afterwards.
   */
  public CodedInputStream2() {
    recursionLimit = defaultRecursionLimit;
  }

  /**
   * ZigZag decoding maps 0, 1, 2, 3 to 0, -1, 1, -2. For example, 3 gives -1 ^ 1 = -2.
   */
  public static int decodeZigZag32(int n) {
    return -(n & 1) ^ (n >>> 1);
  }

  public static long decodeZigZag64(long n) {
    return -(n & 1) ^ (n >>> 1);
  }




  public abstract int pushLimit(int byteLimit) throws zzjt ;



    
  public static CodedInputStream2 newInstance(
      byte[] buf, int off, int len, final boolean bufferIsImmutable) {
    
	CodedInputStream2 result = new ArrayCodedInputStream(buf, off, len, false, null);

    try {
      // Pushing the end of the buffer as a limit lets callers learn
      // how many bytes are available via getBytesUntilLimit().
      result.pushLimit(len);
    } catch (zzjt ex) {
      // pushLimit() can only fail here for a negative len, which is
      // reported as an unchecked exception.
      throw new IllegalArgumentException(ex);
    }
    return result;
  }
  

  public abstract int getBytesUntilLimit();


}
