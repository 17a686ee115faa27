/*
 * Adapts a raw Comparator to Ordering by passing every comparison straight through, so the
 * comparator must accept whatever objects are compared.
 */
package unnamed;

import java.util.Comparator;

/**
 * Ordering that compares with a plain comparator.
 */
public final class ComparatorWrapper extends Ordering {
  final Comparator comparator;

  public ComparatorWrapper(Comparator comparator) {
    this.comparator = comparator;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int compare(Object left, Object right) {
    return comparator.compare(left, right);
  }
}
