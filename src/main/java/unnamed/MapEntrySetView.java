/*
 * Presents an EntryMap as a set of its entries. Iteration, size, emptiness, clear, membership and
 * removal all go straight to the map, so the view holds no entries of its own. Adding is
 * unsupported: add is routed to addEntry, which throws, and addAll throws directly. The inherited
 * bulk removals run only after map.invalidate().
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapEntrySetView extends EntrySetBase {
    public final EntryMap map;

    public MapEntrySetView(EntryMap map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return this.map.entryIterator();
    }

    @Override
    public int getSize() {
        return this.map.size();
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean containsEntry(Map.Entry entry) {
        return this.map.containsEntry(entry);
    }

    @Override
    public boolean removeEntry(Map.Entry entry) {
        return this.map.removeEntry(entry);
    }

    @Override
    public boolean add(Object obj) {
        return addEntry((Map.Entry) obj);
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection c) {
        // invalidate is called before the inherited pass, whether or not any entry ends up
        // removed.
        this.map.invalidate();
        return super.retainAll(c);
    }

    @Override
    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public boolean containsAll(Collection c) {
        return this.map.containsAll(c);
    }

    @Override
    public boolean removeAll(Collection c) {
        this.map.invalidate();
        return super.removeAll(c);
    }

    public boolean addEntry(Map.Entry entry) {
        throw new UnsupportedOperationException();
    }
}
