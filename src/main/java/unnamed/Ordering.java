/*
 * Comparator base with factory and chaining helpers: from reuses an existing Ordering or wraps any
 * other comparator, and reverse and onResultOf build new orderings around this one.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import java.util.Collections;
import java.util.Comparator;

public abstract class Ordering implements Comparator {

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Ordering from(Comparator comparator) {
    return (comparator instanceof Ordering)
        ? (Ordering) comparator
        : new ComparatorWrapper(comparator);
  }

  public static Ordering natural() {
    return NaturalOrdering.INSTANCE;
  }

  public ImmutableList immutableSortedCopy(Iterable iterable) {
    return ImmutableList.sortedCopyOf(this, iterable);
  }

  @Override
  public abstract int compare(Object left, Object right);

  public Ordering reverse() {
    // Collections.reverseOrder of this is not an Ordering, so from wraps it in a
    // ComparatorWrapper.
    return from(Collections.reverseOrder(this));
  }

  public Ordering onResultOf(Function function) {
    return new OnResultOfOrdering(function, this);
  }

}
