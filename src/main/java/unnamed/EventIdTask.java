/*
 * Queued task that, when run, asks the owning client's measurement service to generate an event id
 * and deliver it to the given bundle waiter.
 */
package unnamed;

public final class EventIdTask extends MeasurementClient.Task {
  public final BundleWaiter callback;
  public final MeasurementClient owner;

  public EventIdTask(MeasurementClient asyncWrapper, BundleWaiter callback) {
    asyncWrapper.super();
    this.callback = callback;
    this.owner = asyncWrapper;
  }

  @Override
  public final void doWork() {
    ((MeasurementService) Preconditions2.checkNotNull(MeasurementClient.getService(owner))).generateEventId(callback);
  }

  /**
   * Reports a null result so the waiting callback still gets an answer when the task fails.
   */
  @Override
  public final void onError() {
    callback.onResult(null);
  }

}
