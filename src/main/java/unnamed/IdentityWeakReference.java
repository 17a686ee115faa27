/*
 * Weak reference to a Throwable whose equality and hash follow the referent's identity, so two
 * references to the same object compare equal.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class IdentityWeakReference extends WeakReference {
   public final int identityHash;

   public IdentityWeakReference(Throwable source, ReferenceQueue queue) {
      super(source, queue);
      if (source != null) {
         // The identity hash is taken at construction, so hashCode stays fixed after the referent
         // is cleared.
         this.identityHash = System.identityHashCode(source);
      } else {
         NullChecks.reportNull("The referent cannot be null");
         throw null;
      }
   }

   @Override
   public final int hashCode() {
      return this.identityHash;
   }

   @Override
   public final boolean equals(Object obj) {
      // Only the exact class matches, not subclasses.
      if (obj != null && obj.getClass() == IdentityWeakReference.class) {
         if (this == obj) {
            return true;
         }

         IdentityWeakReference other = (IdentityWeakReference)obj;
         // Identity comparison of the referents; a matching hash alone is not enough.
         if (this.identityHash == other.identityHash && this.get() == other.get()) {
            return true;
         }
      }

      return false;
   }
}
