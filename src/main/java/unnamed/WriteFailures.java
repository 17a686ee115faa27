package unnamed;

public final class WriteFailures {

  /**
   * Throws an exception for a failed write.
   *
   * @param character The character that failed to write.
   * @param index The index it failed at.
   */
  public static void throwWriteFailure(int character, int index) {
    // 37 is only the starting capacity; longer messages grow the builder. This method always
    // throws.
    String message = new StringBuilder(37).append((Object) "Failed writing ").append((char) character)
        .append((Object) " at index ").append(index).toString();
    throw new ArrayIndexOutOfBoundsException(message);
  }
}
