/*
 * Joins a prefix and three values with no separators and always throws IllegalStateException
 * carrying that message.
 */
package unnamed;

public final class StateErrors {

  public static void fail(String prefix, Object first, Object second, Object third) {
    String message = new StringBuilder(prefix).append(first).append(second).append(third).toString();
    throw new IllegalStateException(message);
  }

}
