/*
 * Passes the bundle and the task's timestamp to the measurement service's
 * setConditionalUserProperty, after Checks.checkNotNull is applied to the service.
 */
package unnamed;

import android.os.Bundle;

public final class SetUserPropertyTask2 extends AnalyticsClient.Task {
   public final Bundle bundle;
   public final AnalyticsClient owner;

   public SetUserPropertyTask2(AnalyticsClient owner, Bundle bundle) {
      owner.super();
      this.bundle = bundle;
      this.owner = owner;
   }

   @Override
   public final void run() {
      ((MeasurementService)Checks.checkNotNull(AnalyticsClient.getService(this.owner))).setConditionalUserProperty(this.bundle, this.timestamp);
   }
}
