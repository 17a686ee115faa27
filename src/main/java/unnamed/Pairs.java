/*
 * Builds a kotlin Pair from two values, either of which may be null.
 */
package unnamed;

import kotlin.Pair;

public abstract class Pairs {
   public static final Pair pair(Object first, Object second) {
       return new Pair(first, second);
   }
}
