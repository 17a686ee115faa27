/*
 * Cancel handler that resumes its stored continuation normally with the unit value when cancelled,
 * and reports false for getOnCancelingCalled.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ContinuationResumeHandler extends CancelHandler {
  public final Continuation continuation;

  // ======= Implementation of CancelHandler =======
  @Override
  public boolean getOnCancelingCalled() {
    return false;
  }

  public ContinuationResumeHandler(Continuation cont) {
    this.continuation = cont;
  }

  @Override
  public void onCancel(Throwable cause) {
    this.continuation.resumeWith(Result3.of(UnitValue.INSTANCE));
  }
}
