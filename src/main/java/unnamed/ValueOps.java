/*
 * Declares the operations a value backend supplies for untyped values: comparing by an int op,
 * combining, copying, iterating, map views, truthiness and unwrapping.
 */
package unnamed;

import java.util.Map;

public interface ValueOps {
  int compare(int op, Object left, Object right);

  Object combine(Object first, Object second);

  Object copy(Object value);

  FieldDescriptor toIterator(Object value);

  Map asMap(Object value);

  Map asMapCopy(Object value);

  boolean isTruthy(Object value);

  Object unwrap(Object value);
}
