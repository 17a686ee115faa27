/*
 * Gives static access to the availability, running and enabled flags of a State. Each static call
 * goes through the shared instance's get, which casts the delegate's value to State.
 */
package unnamed;

public final class StateHolder implements Lazy {
  public static StateHolder instance = new StateHolder();
  public final Lazy delegate = com.google.common.base.a.b(new DefaultState());

  public static boolean isAvailable() {
    return ((State) instance.get()).checkAvailable();
  }

  public static boolean isRunning() {
    return ((State) instance.get()).isRunning();
  }

  public static boolean isEnabled() {
    return ((State) instance.get()).isEnabled();
  }

  @Override
  public final Object get() {
    return (State) this.delegate.get();
  }
}
