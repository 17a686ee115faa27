package unnamed;

public final class IllegalStateHelper {

  /**
   * Always throws. The message is followed by the four arguments with no separators.
   */
  public static void throwIllegalState(String message, Object o1, Object o2, Object o3, Object o4) {
        throw new IllegalStateException(new StringBuilder(message)
                .append(o1)
                .append(o2)
                .append(o3)
                .append(o4).toString());
  }
}
