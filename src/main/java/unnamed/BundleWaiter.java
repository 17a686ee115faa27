/*
 * Lets one thread block until another delivers a Bundle, then reads the value stored under key "r"
 * with a type check. deliverBundle stores the bundle and sets received while holding the bundleRef
 * monitor, then notifies. waitForBundle waits on the same monitor, and getLong and getString
 * combine that wait with getValue.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleWaiter extends BundleReceiver {
   public final AtomicReference bundleRef = new AtomicReference();
   public boolean received;

   /**
    * Returns null for a null bundle or a missing "r" entry; a value of another type is logged and
    * its ClassCastException rethrown.
    */
   public static Object getValue(Bundle bundle, Class type) {
      if (bundle == null) {
         return null;
      } else {
         Object object = bundle.get("r");
         if (object == null) {
            return null;
         } else {
            try {
               return type.cast(object);
            } catch (ClassCastException e) {
               Log.w("AM", String.format("Unexpected object type. Expected, Received: %s, %s", type.getCanonicalName(), object.getClass().getCanonicalName()), e);
               throw e;
            }
         }
      }
   }

   @Override
   public final void deliverBundle(Bundle bundle) {
      synchronized(this.bundleRef) {
         try {
            this.bundleRef.set(bundle);
            this.received = true;
         } finally {
            this.bundleRef.notify();
         }

      }
   }

   public final Bundle waitForBundle(long timeoutInMs) {
      synchronized(this.bundleRef) {
         // Checking received first means a bundle delivered before this call returns at once
         // instead of waiting out the timeout. After a timeout the result is null unless a bundle
         // arrived, and a timeout of 0 waits without limit.
         if (!this.received) {
            try {
               this.bundleRef.wait(timeoutInMs);
            } catch (InterruptedException e) {
               // An interrupt also yields null.
               return null;
            }
         }

         return (Bundle)this.bundleRef.get();
      }
   }

   public final Long getLong(long timeoutInMs) {
      return (Long)getValue(this.waitForBundle(timeoutInMs), Long.class);
   }

   public final String getString(long timeoutInMs) {
      return (String)getValue(this.waitForBundle(timeoutInMs), String.class);
   }
}
