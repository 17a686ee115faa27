/*
 * Keeps a map whose smallest keys, up to maxSize of them, live in a sorted list searched by binary
 * search, while larger keys spill into a TreeMap overflow. putInternal places a new key by its
 * insertion point: at or past maxSize it goes to the overflow; otherwise it enters the list, and
 * if the list is full the list's largest entry is pushed into the overflow. removeEntryAt refills
 * the list with the smallest overflow entry, so list keys stay below overflow keys.
 * makeUnmodifiable freezes the map, after which each mutator fails through ensureMutable. The
 * static access methods hand internals to other classes.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class SmallSortedMap extends AbstractMap {
    /**
     * Capacity of the sorted list; keys beyond it go to the overflow map.
     */
    public final int maxSize;
    /**
     * Starts as the shared empty list and becomes an ArrayList on the first insertion.
     */
    public List entries;
    public boolean immutable;
    /**
     * Stays the shared empty map until ensureOverflowMap first needs it, then becomes a TreeMap.
     */
    public Map overflowMap;
    /**
     * Descending view of the same TreeMap, so it changes along with overflowMap.
     */
    public Map descendingOverflowMap;
    public volatile EntrySetView entrySetView;
    public volatile KeySetView keySetView;

    /**
     * The second argument is not used; construction is the same as with maxSize alone.
     */
    public SmallSortedMap(int i, SmallSortedMapImpl smallSortedMapImpl) {
        this(i);
    }

    public SmallSortedMap(int maxSize) {
        this.maxSize = maxSize;
        this.entries = Collections.emptyList();
        this.overflowMap = Collections.emptyMap();
        this.descendingOverflowMap = Collections.emptyMap();
    }

    public static Object accessRemoveEntryAt(SmallSortedMap map, int index) {
        return map.removeEntryAt(index);
    }

    public static SmallSortedMap create(int maxSize) {
        return new SmallSortedMapImpl(maxSize);
    }

    public static void accessEnsureMutable(SmallSortedMap map) {
        map.ensureMutable();
    }

    public static List accessEntries(SmallSortedMap map) {
        return map.entries;
    }

    public static Map accessOverflowMap(SmallSortedMap map) {
        return map.overflowMap;
    }

    public static Map accessDescendingOverflowMap(SmallSortedMap map) {
        return map.descendingOverflowMap;
    }

    public void makeUnmodifiable() {
        if (this.immutable) {
            return;
        }
        // Overflow maps become read-only views, and empty ones are replaced by the shared empty
        // map.
        this.overflowMap = this.overflowMap.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.overflowMap);
        this.descendingOverflowMap = this.descendingOverflowMap.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.descendingOverflowMap);
        this.immutable = true;
    }

    public final boolean isImmutable() {
        return this.immutable;
    }

    public final int getEntryCount() {
        return this.entries.size();
    }

    public final Map.Entry getEntry(int index) {
        return (Map.Entry) this.entries.get(index);
    }

    @Override
    public int size() {
        // Counts list entries and overflow entries together.
        return this.entries.size() + this.overflowMap.size();
    }

    @Override
    public boolean containsKey(Object key) {
        Comparable comparable = (Comparable) key;
        // A non-negative index means the key is in the list; otherwise only the overflow map can
        // hold it.
        return findIndex(comparable) >= 0 || this.overflowMap.containsKey(comparable);
    }

    @Override
    public Object get(Object key) {
        Comparable comparable = (Comparable) key;
        int index = findIndex(comparable);
        return index >= 0 ? ((SmallSortedMapEntry) this.entries.get(index)).getValue() : this.overflowMap.get(comparable);
    }

    @Override
    public Object put(Object key, Object value) {
        return putInternal((Comparable) key, value);
    }

    @Override
    public void clear() {
        ensureMutable();
        if (!this.entries.isEmpty()) {
            this.entries.clear();
        }
        if (this.overflowMap.isEmpty()) {
            return;
        }
        this.overflowMap.clear();
    }

    @Override
    public Object remove(Object key) {
        ensureMutable();
        Comparable comparable = (Comparable) key;
        int index = findIndex(comparable);
        if (index >= 0) {
            // Removing from the list pulls an overflow entry forward, so the list stays full while
            // overflow has entries.
            return removeEntryAt(index);
        }
        if (this.overflowMap.isEmpty()) {
            return null;
        }
        return this.overflowMap.remove(comparable);
    }

    public final Object removeEntryAt(int index) {
        ensureMutable();
        Object oldValue = ((SmallSortedMapEntry) this.entries.remove(index)).getValue();
        if (!this.overflowMap.isEmpty()) {
            // Refill the freed array slot with the smallest overflow entry
            Iterator iterator = ensureOverflowMap().entrySet().iterator();
            // Appending at the end keeps the list sorted, because every overflow key is larger
            // than every list key.
            this.entries.add(new SmallSortedMapEntry(this, (Map.Entry) iterator.next()));
            iterator.remove();
        }
        return oldValue;
    }

    // Binary search over the sorted array entries; returns -(insertionPoint + 1) when absent
    public final int findIndex(Comparable key) {
        int left = 0;
        int right = this.entries.size() - 1;
        // The last key is checked first, so a key above all others needs no search; with keys
        // [1,3,5], key 7 gives -(2+2) = -4, meaning insertion point 3.
        if (right >= 0) {
            int cmp = key.compareTo(((SmallSortedMapEntry) this.entries.get(right)).getKey());
            if (cmp > 0) {
                return -(right + 2);
            }
            if (cmp == 0) {
                return right;
            }
        }
        while (left <= right) {
            int mid = (left + right) / 2;
            int cmp2 = key.compareTo(((SmallSortedMapEntry) this.entries.get(mid)).getKey());
            if (cmp2 < 0) {
                right = mid - 1;
            } else {
                // Neither less nor greater means equal, so the key is found at mid.
                if (cmp2 <= 0) {
                    return mid;
                }
                left = mid + 1;
            }
        }
        // With keys [1,3,5] and key 4 the search ends with left = 2 and returns -3, meaning
        // insertion point 2.
        return -(left + 1);
    }

    public final Iterable getOverflowEntries() {
        return this.overflowMap.isEmpty() ? EmptyIterables.iterable() : this.overflowMap.entrySet();
    }

    @Override
    public Set entrySet() {
        if (this.entrySetView == null) {
            // Built on first call and reused afterwards.
            this.entrySetView = new EntrySetView(this, null);
        }
        return this.entrySetView;
    }

    public final Set getKeySet() {
        if (this.keySetView == null) {
            this.keySetView = new KeySetView(this, null);
        }
        return this.keySetView;
    }

    public final Object putInternal(Comparable key, Object value) {
        ensureMutable();
        int i = findIndex(key);
        if (i >= 0) {
            // An existing key keeps its position; setValue gives back the old value.
            return ((SmallSortedMapEntry) this.entries.get(i)).setValue(value);
        }
        ensureMutable();
        if (this.entries.isEmpty() && !(this.entries instanceof ArrayList)) {
            this.entries = new ArrayList(this.maxSize);
        }
        // With maxSize 2 and list [1,3], key 5 gets insertion point 2 and goes to the overflow;
        // key 2 gets insertion point 1, so 3 is pushed to the overflow and the list becomes [1,2].
        int insertionPoint = -(i + 1);
        if (insertionPoint >= this.maxSize) {
            return ensureOverflowMap().put(key, value);
        }
        // Evicting before inserting keeps the list from ever holding more than maxSize entries.
        if (this.entries.size() == this.maxSize) {
            SmallSortedMapEntry entryToPushOffBuffer = (SmallSortedMapEntry) this.entries.remove(this.maxSize - 1);
            ensureOverflowMap().put((Comparable) entryToPushOffBuffer.getKey(), entryToPushOffBuffer.getValue());
        }
        this.entries.add(insertionPoint, new SmallSortedMapEntry(this, key, value));
        // The key was new, so there is no previous value.
        return null;
    }

    public final void ensureMutable() {
        if (this.immutable) {
            ProtoErrors.unsupported();
        }
    }

    public final SortedMap ensureOverflowMap() {
        ensureMutable();
        // The placeholder is replaced only while it is an empty map that is not a TreeMap, and
        // both overflow fields are set from the same TreeMap.
        if (this.overflowMap.isEmpty() && !(this.overflowMap instanceof TreeMap)) {
            this.overflowMap = new TreeMap();
            this.descendingOverflowMap = ((TreeMap) this.overflowMap).descendingMap();
        }
        return (SortedMap) this.overflowMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SmallSortedMap)) {
            // Other maps are compared by the general AbstractMap rules.
            return super.equals(o);
        }
        SmallSortedMap other = (SmallSortedMap) o;
        int size = size();
        if (size != other.size()) {
            return false;
        }
        int n = getEntryCount();
        if (n != other.getEntryCount()) {
            // With a different split between list and overflow, the entries are compared as whole
            // sets.
            return entrySet().equals(other.entrySet());
        }
        // With the same split, list entries are compared pairwise in sorted order.
        for (int i = 0; i < n; i++) {
            if (!getEntry(i).equals(other.getEntry(i))) {
                return false;
            }
        }
        // The overflow maps are compared only when some entries are in the overflow.
        if (n != size) {
            return this.overflowMap.equals(other.overflowMap);
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        int n = getEntryCount();
        for (int i = 0; i < n; i++) {
            h += ((SmallSortedMapEntry) this.entries.get(i)).hashCode();
        }
        // The overflow hash is added only when the overflow holds entries.
        return this.overflowMap.size() > 0 ? h + this.overflowMap.hashCode() : h;
    }
}
