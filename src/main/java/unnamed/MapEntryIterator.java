/*
 * Forwards iteration over a map's entry set. next casts each element to Map.Entry, reads its value
 * without using it, and returns the entry itself; remove is delegated.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * 包装Map.entrySet()的Iterator
 */
public final class MapEntryIterator implements Iterator {
    public Iterator delegate;

    public MapEntryIterator(Iterator it) {
        this.delegate = it;
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        Map.Entry entry = (Map.Entry) delegate.next();
        entry.getValue();

        return entry;
    }

    @Override
    public final void remove() {
        delegate.remove();
    }
}
