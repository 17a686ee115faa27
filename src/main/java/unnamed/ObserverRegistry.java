/*
 * Process-wide registry holding a set of listeners, created lazily by getInstance.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ObserverRegistry {
   public final Set listeners = new HashSet<>();
   public static volatile ObserverRegistry instance;

   public static ObserverRegistry getInstance() {
      // Double-checked locking: the volatile field lets threads skip the lock once the instance
      // exists, and the second check under the lock keeps two threads from each creating one.
      ObserverRegistry localInstance = instance;
      if (localInstance == null) {
         synchronized (ObserverRegistry.class) {
            localInstance = instance;
            if (localInstance == null) {
               instance = localInstance = new ObserverRegistry();
            }
         }
      }
      return localInstance;
   }

   public Set getListeners() {
      Set listeners = this.listeners;
      synchronized (listeners) {
         // The result is a read-only view of the set.
         return Collections.unmodifiableSet(this.listeners);
      }
   }
}
