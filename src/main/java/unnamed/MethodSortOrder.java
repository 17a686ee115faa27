/*
 * Ties each method ordering to a Method comparator. JVM has none, so getComparator returns null
 * for it.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Comparator;

public enum MethodSortOrder {

  NAME_ASCENDING(MethodComparators.BY_NAME),

  JVM(null),

  DEFAULT(MethodComparators.DEFAULT_ORDER);

  private final Comparator<Method> comparator;

  MethodSortOrder(Comparator<Method> comparator) {
    this.comparator = comparator;
  }

  public Comparator<Method> getComparator() {
    return comparator;
  }
}
