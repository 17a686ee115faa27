/*
 * Builds a message from the text and two values, then always throws IllegalArgumentException.
 */
package unnamed;

public final class Preconditions {
   public static void failWith(String message, Object first, Object second) {
      String text = new StringBuilder(message).append(first).append(second).toString();
      throw new IllegalArgumentException(text);
   }
}
