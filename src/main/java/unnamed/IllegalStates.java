/*
 * Throws IllegalStateException carrying the given reason; fail never returns normally.
 */
package unnamed;

public final class IllegalStates {

  public static void fail(String reason) {
    throw new IllegalStateException(reason);
  }

}
