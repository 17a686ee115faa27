/*
 * Runnable that passes service.c, together with a ComponentName for AppMeasurementService in the
 * package from service.c.zza(), to ch4.R.
 */
package unnamed;

import android.content.ComponentName;

public final class ServiceStarter implements Runnable {
   public final ij4 service;

   public ServiceStarter(ij4 service) {
      this.service = service;
   }

   @Override
   public final void run() {
      ch4.R(this.service.c, new ComponentName(this.service.c.zza(), "com.google.android.gms.measurement.AppMeasurementService"));
   }
}
