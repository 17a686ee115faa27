/*
 * Singleton whose getMillis returns System.nanoTime(), a monotonic reading in nanoseconds.
 */
package unnamed;

public final class NanoClock extends MillisSupplier {
  public static final NanoClock INSTANCE = new NanoClock();

  @Override
  public long getMillis() {
    return System.nanoTime();
  }
}
