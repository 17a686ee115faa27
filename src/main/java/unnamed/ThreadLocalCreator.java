/*
 * Creates a new, plain ThreadLocal each time createThreadLocal is called.
 */
package unnamed;

public abstract class ThreadLocalCreator {
  public static final ThreadLocal createThreadLocal(ThreadLocalInitializer threadLocalInitializer) {
    return new ThreadLocal();
  }
}
