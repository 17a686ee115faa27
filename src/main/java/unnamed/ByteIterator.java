/*
 * Walks the bytes of a bj3 by position, with the size fixed at construction; next boxes each value
 * from nextByte, and remove is unsupported.
 */
package unnamed;

import java.util.Iterator;

public final class ByteIterator implements Iterator {

  public final bj3 source;
  public int index;
  public final int size;

  public ByteIterator(bj3 source) {
    this.source = source;
    index = 0;
    size = source.size();
  }

  @Override
  public final boolean hasNext() {
    return index < size;
  }

  @Override
  public final Object next() {
    return nextByte();
  }

  public final byte nextByte() {
    try {
      // index advances even when u throws, so an out-of-range read goes to mw2.a and yields 0
      // without retrying that slot.
      return source.u(index++);
    } catch (IndexOutOfBoundsException e) {
      mw2.a(e.getMessage());
      return 0;
    }
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
