/*
 * Queued task that, when run, gets the measurement service from its owning client and asks it to
 * clear the conditional user property identified by origin and name, passing params along.
 */
package unnamed;

import android.os.Bundle;

public final class ClearUserPropertyTask extends MeasurementClient.Task {
  public final MeasurementClient owner;
  public final String origin;
  public final String name;
  public final Bundle params;

  public ClearUserPropertyTask(MeasurementClient asyncWrapper, String origin, String name, Bundle params) {
    // Task is an inner class of MeasurementClient, so its constructor must be invoked on the
    // owning client instance.
    asyncWrapper.super();
    this.origin = origin;
    this.name = name;
    this.params = params;
    this.owner = asyncWrapper;
  }

  @Override
  public final void doWork() {
    ((MeasurementService) Preconditions2.checkNotNull(MeasurementClient.getService(owner))).clearConditionalUserProperty(origin, name, params);
  }

}
