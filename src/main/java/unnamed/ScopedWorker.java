/*
 * A coroutine whose block is wrapped at construction into an unintercepted continuation bound to
 * this coroutine. The block runs only when onStart performs a cancellable start of that
 * continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ScopedWorker extends StandaloneCoroutine {
  public ScopedWorker(CoroutineContext context, BiAction block) {
    super(context, false);
    scope = Intercepted.createUnintercepted(block, this, this);
  }

  public final Continuation scope;

  @Override
  public void onStart() {
    CoroutineStarter.startCancellable(scope, this);
  }
}
