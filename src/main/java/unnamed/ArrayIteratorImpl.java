/*
 * Read-only forward iterator over an array held by reference.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of an array, first to last.
 */
public final class ArrayIteratorImpl implements Iterator {
    /**
     * The array is not copied, so later writes to it are seen during iteration; remove() keeps
     * Iterator's default, which throws.
     */
    private final Object[] array;
    private int index;

    public ArrayIteratorImpl(Object[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public Object next() {
        if (index >= array.length) {
            // Past the end it throws with the index as its message; for example, the third next()
            // on a two-element array reports "2".
            throw new NoSuchElementException(Integer.toString(index));
        }
        return array[index++];
    }
}
