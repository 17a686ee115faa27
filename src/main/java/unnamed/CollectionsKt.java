/*
 * Helpers that add to, remove from and retain in collections and lists, mostly driven by a
 * Function1 predicate. Every remove and retain variant funnels into removeIf, which deletes
 * through the iterator, or into removeIfInPlace, which compacts RandomAccess lists by index and
 * hands other lists to removeIf. The getClass() calls throw NullPointerException on null arguments
 * before any work is done.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.TypeIntrinsics;

public abstract class CollectionsKt extends ListSorter {
   /**
    * Returns true if the collection changed; a Collection argument goes through addAll in one
    * call, and any other Iterable is added element by element.
    */
   public static boolean addAllTo(Collection collection, Iterable iterable) {
       collection.getClass();
       iterable.getClass();
      if (iterable instanceof Collection) {
         return collection.addAll((Collection)iterable);
      } else {
         Iterator iterator = iterable.iterator();
         boolean changed = false;
         while (iterator.hasNext()) {
            if (collection.add(iterator.next())) {
               changed = true;
            }
         }

         return changed;
      }
   }

   public static boolean addAllArray(Collection collection, Object[] items) {
       collection.getClass();
       items.getClass();
      // The array is wrapped as a List so addAll receives a Collection.
      return collection.addAll((Collection)kotlin.collections.ArraysKt.asList(items));
   }

   /**
    * A Collection is returned as it is, without a copy; any other Iterable is copied into a list.
    */
   public static final Collection toCollection(Iterable iterable) {
       iterable.getClass();
      if (iterable instanceof Collection) {
         return (Collection)iterable;
      } else {
         return (Collection)kotlin.collections.CollectionsKt.toList(iterable);
      }
   }

   /**
    * Removes each element whose predicate result equals shouldRemove, so passing false keeps only
    * the matching elements. The result is cast to Boolean, so the predicate must return one, and
    * the iterator must support remove.
    */
   public static final boolean removeIf(Iterable iterable, Function1 transform, boolean shouldRemove) {
      Iterator iterator = iterable.iterator();
      boolean removed = false;

      while(iterator.hasNext()) {
         if ((Boolean)transform.invoke(iterator.next()) == shouldRemove) {
            iterator.remove();
            removed = true;
         }
      }

      return removed;
   }

   public static final boolean removeIfInPlace(List list, Function1 shouldRemove, boolean removeCriteria) {
      boolean modified = false;
      int resultIndex = 0;
      // Indexed get, set and remove are only used on RandomAccess lists.
      if (!(list instanceof RandomAccess)) {
          list.getClass();
         return removeIf(TypeIntrinsics.asMutableIterable(list), shouldRemove, removeCriteria);
      } else {
         // Compact the kept items to the front, then drop the tail.
         int lastIndex = kotlin.collections.CollectionsKt.getLastIndex(list);
         // An empty list has lastIndex -1 and skips the scan.
         if (lastIndex >= 0) {
            int index = 0;
            while(true) {
               Object item = list.get(index);
               // A kept item is copied down to resultIndex, which never passes index. For [a, b,
               // c] with b removed: a stays, b is skipped, c is written to slot 1, and resultIndex
               // ends at 2, giving [a, c, c].
               if ((Boolean)shouldRemove.invoke(item) != removeCriteria) {
                  if (resultIndex != index) {
                     list.set(resultIndex, item);
                  }
                  ++resultIndex;
               }

               if (index == lastIndex) {
                  break;
               }
               ++index;
            }
         }

         // The tail from resultIndex on is removed from the end backwards, so no elements shift;
         // in the example index 2 goes, leaving [a, c]. modified is true only when something was
         // dropped.
         if (resultIndex < list.size()) {
            lastIndex = kotlin.collections.CollectionsKt.getLastIndex(list);
            if (resultIndex <= lastIndex) {
               while(true) {
                  list.remove(lastIndex);
                  if (lastIndex == resultIndex) {
                     break;
                  }
                  --lastIndex;
               }
            }

            modified = true;
         }

         return modified;
      }
   }

   public static boolean removeAllMatching(Iterable iterable, Function1 transform) {
       iterable.getClass();
       transform.getClass();
      return removeIf(iterable, transform, true);
   }

   public static boolean removeAllMatchingFromList(List list, Function1 transform) {
       list.getClass();
       transform.getClass();
      return removeIfInPlace(list, transform, true);
   }

   public static Object removeFirstOrThrow(List list) {
       list.getClass();
      if (!list.isEmpty()) {
         return list.remove(0);
      } else {
         // Throws for an empty list.
         throw new NoSuchElementException("List is empty.");
      }
   }

   /**
    * Null is returned for an empty list, which a stored null element cannot be told apart from.
    */
   public static Object removeFirstOrNull(List list) {
       list.getClass();
      return list.isEmpty() ? null : list.remove(0);
   }

   /**
    * The element removed is the one at getLastIndex, which is size minus one.
    */
   public static Object removeLastOrThrow(List list) {
       list.getClass();
      if (!list.isEmpty()) {
         return list.remove(kotlin.collections.CollectionsKt.getLastIndex(list));
      } else {
         throw new NoSuchElementException("List is empty.");
      }
   }

   public static Object removeLastOrNull(List list) {
       list.getClass();
      return list.isEmpty() ? null : list.remove(kotlin.collections.CollectionsKt.getLastIndex(list));
   }

   /**
    * Passing false removes the elements whose predicate is false, keeping those where it is true.
    */
   public static boolean retainAllMatching(Iterable iterable, Function1 transform) {
       iterable.getClass();
       transform.getClass();
      return removeIf(iterable, transform, false);
   }

   /**
    * A non-Collection iterable is copied into a list before retainAll is called.
    */
   public static final boolean retainAllOf(Collection collection, Iterable iterable) {
       collection.getClass();
       iterable.getClass();
      return collection.retainAll(toCollection(iterable));
   }
}
