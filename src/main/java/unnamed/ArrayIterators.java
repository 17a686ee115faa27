/*
 * Wraps an object array in an iterator backed by ArrayIteratorImpl.
 */
package unnamed;

import java.util.Iterator;

public abstract class ArrayIterators {

   public static final Iterator iteratorOf(final Object[] array) {
        return new ArrayIteratorImpl(array);
   }

}
