/*
 * Hooks for the size and write of map entries against the vision output stream. Neither computes a
 * result, so any path reaching them fails at run time.
 */
package unnamed;

import com.google.android.gms.internal.vision.zzii;

public abstract  class  FieldAccessorStub {

  // Always throws a NullPointerException.
  public static int computeSize(EntryMetadata metadata, Object key, Object value) {
    throw null;
  }

  // Always throws a NullPointerException.
  public static void writeTo(zzii output, EntryMetadata metadata, Object key, Object value) {
    throw null;
  }

}
