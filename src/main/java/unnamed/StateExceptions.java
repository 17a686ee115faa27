/*
 * Always throws IllegalStateException with the message followed by the value: ("bad: ", 5) gives
 * "bad: 5".
 */
package unnamed;

public final class StateExceptions {
   public static void throwIllegalState(String message, int value) {
      String text = message + value;
      throw new IllegalStateException(text.toString());
   }
}
