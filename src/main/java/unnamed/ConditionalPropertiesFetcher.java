/*
 * Runnable that asks the client from ch4.A for conditional properties matching origin and name,
 * converts the reply with mo4.s0, and hands the list to callback through service.f().T in the
 * finally block. Because the list starts empty, the callback gets an empty list when the client is
 * missing or the call throws RemoteException.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.ArrayList;

public final class ConditionalPropertiesFetcher implements Runnable {
   public final String origin;
   public final String name;
   public final zzn metadata;
   public final yp3 callback;
   public final ch4 service;

   public ConditionalPropertiesFetcher(ch4 service, String origin, String name, zzn metadata, yp3 callback) {
      this.origin = origin;
      this.name = name;
      this.metadata = metadata;
      this.callback = callback;
      this.service = service;
   }

   @Override
   public final void run() {
      ArrayList arrayList = new ArrayList();

      try {
         mz3 client = ch4.A(this.service);
         if (client == null) {
            service.g().F().c("Failed to get conditional properties; not connected to service", this.origin, this.name);
            return;
         }

         hz1.k(metadata);
         arrayList = mo4.s0(client.n(origin, name, metadata));
         ch4.q0(this.service);
      } catch (RemoteException e) {
         this.service.g().F().d("Failed to get conditional properties; remote exception", this.origin, this.name, e);
      } finally {
         this.service.f().T(this.callback, arrayList);
      }

   }
}
