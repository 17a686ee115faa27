package unnamed;

public final class Failures {

  /**
   * Throws a RuntimeException whose message joins both values.
   */
  public static void fail(Object first, Object second) {
    // The leading empty string forces string concatenation, so null arguments print as "null".
    throw new RuntimeException("" + first + second);
  }
}
