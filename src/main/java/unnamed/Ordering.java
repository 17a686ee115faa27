package unnamed;

import java.util.Comparator;

public abstract class Ordering implements Comparator {

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Ordering from(Comparator comparator) {
    // An Ordering is returned as is; any other comparator is wrapped.
    return (comparator instanceof Ordering)
        ? (Ordering) comparator
        : new ComparatorWrapper(comparator);
  }

  public static Ordering natural() {
    return NaturalOrdering.instance;
  }

  public SortedList immutableSortedCopy(Iterable iterable) {
    return SortedList.copyOf(this, iterable);
  }

  @Override
  public abstract int compare(Object left, Object right);

  public Ordering reverse() {
    return onResultOf(Functions.identity());
  }

  public Ordering onResultOf(KeyFunction function) {
    // The new ordering compares the function's results with this ordering.
    return new OnResultOfOrdering(function, this);
  }

}
