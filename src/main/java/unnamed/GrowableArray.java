/*
 * Reads and in-range writes go to the AtomicReferenceArray held in a volatile field, and get
 * returns null past the end rather than throwing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/** Array that is replaced by a larger copy when an index past its end is set. */
public final class GrowableArray {
  private volatile AtomicReferenceArray<Object> array;

  public GrowableArray(int initialCapacity) {
    array = new AtomicReferenceArray<>(initialCapacity);
  }

  public final int length() {
    return array.length();
  }

  public final Object get(int index) {
    AtomicReferenceArray<Object> current = array;
    return index < current.length() ? current.get(index) : null;
  }

  public final void set(int index, Object value) {
    AtomicReferenceArray<Object> current = array;
    int oldSize = current.length();
    if (index < oldSize) {
      current.set(index, value);
    } else {
      // The new length comes from RangeUtils.maxInt of index + 1 and twice the old length; old
      // elements are copied and the new value set before the field is replaced.
      int newSize = RangeUtils.maxInt(index + 1, oldSize * 2);
      AtomicReferenceArray<Object> larger = new AtomicReferenceArray<>(newSize);
      for (int i = 0; i < oldSize; i++) larger.set(i, current.get(i));
      larger.set(index, value);
      array = larger;
    }
  }
}
