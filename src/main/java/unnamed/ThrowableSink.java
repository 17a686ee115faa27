/*
 * Disposable that accepts a failure cause through setException, reporting a boolean result, and
 * exposes its parent Job.
 */
package unnamed;

public interface ThrowableSink extends Disposable {
   boolean setException(Throwable cause);

   Job getParent();
}
