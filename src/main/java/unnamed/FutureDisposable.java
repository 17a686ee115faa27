/*
 * Adapts a Future to DisposableHandle; dispose cancels it without interrupting a task that is
 * already running.
 */
package unnamed;

import java.util.concurrent.Future;

public final class FutureDisposable implements DisposableHandle {
  public final Future future;

  public FutureDisposable(Future future) {
    this.future = future;
  }

  @Override
  public void dispose() {
    this.future.cancel(false);
  }

  @Override
  public String toString() {
    return "DisposableFutureHandle[" + this.future + ']';
  }
}
