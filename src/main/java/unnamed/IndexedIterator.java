/*
 * Wraps another iterator and pairs each element with its zero-based position. Removal is refused
 * because the view is read-only.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedIterator implements Iterator<IndexedValue>, IteratorMarker {
    public int index;
    public final Iterator iterator;

    public IndexedIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final IndexedValue next() {
        // The counter is post-incremented, so the first element gets index 0. After
        // Integer.MAX_VALUE elements it wraps negative, and the overflow check runs before the
        // next element is taken.
        int i = this.index;
        this.index = i + 1;
        if (i < 0) {
            Checks.throwIndexOverflow();
        }
        return new IndexedValue(i, this.iterator.next());
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
