/*
 * Supplies a single int count to any implementation's caller.
 */
package unnamed;

public interface CountProvider {
  int count();
}
