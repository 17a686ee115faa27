/*
 * Closeable whose close does nothing; of ignores both arguments and returns the one shared EMPTY
 * instance.
 */
package unnamed;

import java.io.Closeable;

public final class NoOpCloseable implements Closeable {

  public static final NoOpCloseable EMPTY = new NoOpCloseable(false, null);

  public NoOpCloseable(boolean enabled, xo3 source) {
  }

  public static NoOpCloseable of(boolean enabled, rl3 pool) {
    return EMPTY;
  }

  @Override
  public final void close() { }
}
