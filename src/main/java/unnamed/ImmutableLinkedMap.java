/*
 * Insertion-ordered map that can be frozen with makeImmutable; put, putAll, putAllChecked, remove
 * and clear first call ensureMutable, which calls ProtoErrors.unsupported once the map is frozen.
 * put and putAll reject null keys and values, byte array values are compared and hashed by
 * content, and EMPTY is a shared instance frozen in the static block. mutableCopy gives a new
 * writable map with the same entries.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ImmutableLinkedMap extends LinkedHashMap {
   public static final ImmutableLinkedMap EMPTY = new ImmutableLinkedMap();
   private boolean mutable = true;

   static {
      // EMPTY is frozen here, after construction, because the constructor leaves mutable true.
      EMPTY.mutable = false;
   }

   public ImmutableLinkedMap() {
   }

   public ImmutableLinkedMap(Map m) {
      super(m);
   }

   /**
    * Byte arrays hash by content through ProtoChecks.hashBytes and other objects by hashCode(); a
    * ProtoEnum goes to ProtoErrors.unsupported.
    */
   public static int hashCodeOf(Object o) {
      if (o instanceof byte[]) {
         return ProtoChecks.hashBytes((byte[])o);
      } else if (!(o instanceof ProtoEnum)) {
         return o.hashCode();
      } else {
         ProtoErrors.unsupported();
         return 0;
      }
   }

   public static ImmutableLinkedMap emptyInstance() {
      return EMPTY;
   }

   public final boolean isMutable() {
      return this.mutable;
   }

   public final ImmutableLinkedMap mutableCopy() {
      // An empty source uses the no-argument constructor; either way the copy starts mutable, even
      // if this map is frozen.
      return this.isEmpty() ? new ImmutableLinkedMap() : new ImmutableLinkedMap(this);
   }

   public final void ensureMutable() {
      if (!this.mutable) {
         ProtoErrors.unsupported();
      }
   }

   public final void makeImmutable() {
      this.mutable = false;
   }

   public final void putAllChecked(ImmutableLinkedMap map) {
      this.ensureMutable();
      // ensureMutable runs even when the map to merge is empty, so a frozen map still rejects the
      // call.
      if (!map.isEmpty()) {
         this.putAll(map);
      }
   }

   @Override
   public final void clear() {
      this.ensureMutable();
      super.clear();
   }

   @Override
   public final Set entrySet() {
      // An empty map returns Collections.emptySet() instead of the live view.
      return this.isEmpty() ? Collections.emptySet() : super.entrySet();
   }

   @Override
   public final boolean equals(Object obj) {
      if (!(obj instanceof Map)) {
         return false;
      } else {
         Map m = (Map)obj;
         if (this == m) {
            return true;
         } else if (this.size() != m.size()) {
            return false;
         } else {
            // The loop returns true once every entry matches; any missing key or unequal value
            // returns false. For example, two distinct byte arrays holding {1, 2} under the same
            // key count as equal here.
            Iterator iterator = this.entrySet().iterator();
            Object value;
            Object other;
            // Byte array values are compared by content.
            do {
               if (!iterator.hasNext()) {
                  return true;
               }

               Map.Entry entry = (Map.Entry)iterator.next();
               if (!m.containsKey(entry.getKey())) {
                  return false;
               }

               value = entry.getValue();
               other = m.get(entry.getKey());
            } while (value instanceof byte[] && other instanceof byte[] ? Arrays.equals((byte[])value, (byte[])other) : value.equals(other));

            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      int h = 0;

      Map.Entry entry;
      // Sum of key hash XOR value hash over all entries, the usual Map rule but with byte arrays
      // hashed by content.
      for(Iterator iterator = this.entrySet().iterator(); iterator.hasNext(); h += hashCodeOf(entry.getKey()) ^ hashCodeOf(entry.getValue())) {
         entry = (Map.Entry)iterator.next();
      }

      return h;
   }

   @Override
   public final Object put(Object key, Object value) {
      this.ensureMutable();
      // Null keys and values are checked by ProtoChecks.checkNotNull before insertion.
      ProtoChecks.checkNotNull(key);
      ProtoChecks.checkNotNull(value);
      return super.put(key, value);
   }

   @Override
   public final void putAll(Map m) {
      this.ensureMutable();
      // Every key and value of m is checked before super.putAll copies any entry.
      Iterator iterator = m.keySet().iterator();

      while(iterator.hasNext()) {
         Object key = iterator.next();
         ProtoChecks.checkNotNull(key);
         ProtoChecks.checkNotNull(m.get(key));
      }

      super.putAll(m);
   }

   @Override
   public final Object remove(Object o) {
      this.ensureMutable();
      return super.remove(o);
   }

}
