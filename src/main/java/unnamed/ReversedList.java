/*
 * Presents a list in reverse order, with reads and writes passed through to the wrapped list. No
 * elements are copied, so changes made through either side show in the other. Indices are
 * translated by the ReversedIndex helpers. The iterator walks the wrapped list's iterator
 * backwards. Example: a wrapped [a, b, c] iterates as c, b, a.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ReversedList extends IndexedList {

    /**
     * The wrapped list. Every method reads or changes it directly.
     */
    private final List delegate;

    @Override
    public final int count() {
        return this.delegate.size();
    }

    public ReversedList(List list) {
        this.delegate = list;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator(int i) {
        // The start index is converted with toInsertPosition, as for add, because an iterator
        // position lies between elements.
        return new ReversedListIterator(this, i);
    }

    @Override
    public final void add(int i, Object obj) {
        // Uses the insert-position mapping, not the element mapping, because inserting may target
        // the slot just past the last element.
        this.delegate.add(ReversedIndex.toInsertPosition(this, i), obj);
    }

    @Override
    public final void clear() {
        this.delegate.clear();
    }

    @Override
    public final Object elementAt(int i) {
        // Removes the mapped element from the wrapped list and returns it.
        return this.delegate.remove(ReversedIndex.toPosition(this, i));
    }

    @Override
    public final Object get(int i) {
        return this.delegate.get(ReversedIndex.toPosition(this, i));
    }

    @Override
    public final Object set(int i, Object obj) {
        return this.delegate.set(ReversedIndex.toPosition(this, i), obj);
    }

    private static final class ReversedListIterator implements ListIterator<Object>, IteratorMarker {

        private final ReversedList list;

        private final ListIterator delegate;

        @Override
        public final void add(Object obj) {
            // The wrapped list gets the element at its cursor, then steps back over it. The next
            // call to next(), which is the wrapped previous(), then returns the element that was
            // ahead before the insertion.
            this.delegate.add(obj);
            this.delegate.previous();
        }

        @Override
        public final int nextIndex() {
            // Going forward here means going backward in the wrapped list, so the wrapped
            // previousIndex gives this nextIndex.
            return ReversedIndex.fromPosition(this.list, this.delegate.previousIndex());
        }

        @Override
        public final int previousIndex() {
            return ReversedIndex.fromPosition(this.list, this.delegate.nextIndex());
        }

        ReversedListIterator(ReversedList reversedList, int i) {
            this.list = reversedList;
            this.delegate = reversedList.delegate.listIterator(ReversedIndex.toInsertPosition(reversedList, i));
        }

        @Override
        public final boolean hasNext() {
            return this.delegate.hasPrevious();
        }

        @Override
        public final boolean hasPrevious() {
            return this.delegate.hasNext();
        }

        @Override
        public final Object next() {
            // next and previous are swapped relative to the wrapped iterator.
            return this.delegate.previous();
        }

        @Override
        public final Object previous() {
            return this.delegate.next();
        }

        @Override
        public final void remove() {
            // remove and set act on the element last returned by the wrapped next or previous,
            // which is the one this iterator last returned.
            this.delegate.remove();
        }

        @Override
        public final void set(Object obj) {
            this.delegate.set(obj);
        }
    }
}
