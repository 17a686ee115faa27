/*
 * Compares by a derived key: compare applies the function to each side and hands both results to
 * the wrapped ordering. With a length function and natural ordering, "bb" against "a" compares 2
 * with 1 and gives a positive result.
 */
package unnamed;

import com.google.common.base.Function;

/**
 * Ordering that compares the function's results of both values with another ordering.
 */
public final class OnResultOfOrdering extends Ordering {
  final Function function;
  final Ordering ordering;

  public OnResultOfOrdering(Function function, Ordering ordering) {
    this.function = function;
    this.ordering = ordering;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int compare(Object left, Object right) {
    return ordering.compare(function.apply(left), function.apply(right));
  }
}
