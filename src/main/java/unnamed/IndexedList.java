/*
 * List base whose size is taken from the subclass's count method. Subclasses still supply get and
 * elementAt.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMutableList;

public abstract class IndexedList<E> extends AbstractList<E> implements List<E>, KMutableList {
  public abstract int count();
  @Override public final E remove(int index) {
    return elementAt(index);
  }
  @Override public final int size() {
    return count();
  }
  public abstract E elementAt(int index);
}
