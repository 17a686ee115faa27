/*
 * Two int constants, with VALUES listing them in the order FIRST, SECOND.
 */
package unnamed;

public abstract class IntConstants {
  public static final int FIRST = 1;
  public static final int SECOND = 2;
  public static final int[] VALUES = {FIRST, SECOND};
}
