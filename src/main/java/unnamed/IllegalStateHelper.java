/*
 * Always throws an IllegalStateException whose message is the prefix followed by the four
 * arguments with no separators, with null arguments shown as null.
 */
package unnamed;

public final class IllegalStateHelper {

  public static void throwIllegalState(String message, Object first, Object second, Object third, Object fourth) {
        throw new IllegalStateException(new StringBuilder(message)
                .append(first)
                .append(second)
                .append(third)
                .append(fourth).toString());
  }
}
