/*
 * Runnable that makes sure the service's data handler is initialized. It then clears the
 * conditional property when event.c.q() is null and saves it otherwise.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzac;

public final class AppMeasurementEventTask implements Runnable {

   public final zzac event;
   public final MeasurementService owner;

   public AppMeasurementEventTask(MeasurementService owner, zzac event) {
      this.event = event;
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Initialization runs before the clear or save on every run.
      MeasurementService.getDataHandler(this.owner).ensureInitialized();
      if(this.event.c.q() == null) {
         MeasurementService.getDataHandler(this.owner).clearConditionalProperty(this.event);
      } else {
         MeasurementService.getDataHandler(this.owner).saveConditionalProperty(this.event);
      }

   }
}
