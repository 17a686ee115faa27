/*
 * unsupported() always throws UnsupportedOperationException when called.
 */
package unnamed;

public final class ProtoErrors {
  public static void unsupported() {
    throw new UnsupportedOperationException();
  }
}
