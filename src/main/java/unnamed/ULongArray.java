/*
 * Read-only collection view over a long array whose elements are treated as unsigned longs. Most
 * logic lives in static Impl helpers that take the raw array, and the instance methods forward to
 * them with the stored array. Every mutating Collection method throws. The inner iterator walks
 * the array by index and boxes each value as it is returned.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class ULongArray implements Collection, IteratorMarker {
    /**
     * The array is held as passed in, without a copy, so writes made through setImpl or through
     * the caller's reference show up in this view.
     */
    public final long[] storage;

    @Override
    public Object[] toArray() {
        return ArrayCopier.toArray(this);
    }

    public ULongArray(long[] jArr) {
        this.storage = jArr;
    }

    public static final void setImpl(long[] jArr, int index, long value) {
        jArr[index] = value;
    }

    public static String toStringImpl(long[] jArr) {
        return "ULongArray(storage=" + Arrays.toString(jArr) + ")";
    }

    public static final ULongArray boxImpl(long[] jArr) {
        return new ULongArray(jArr);
    }

    /**
     * Returns a zero-filled array of the given size.
     */
    public static long[] createImpl(int size) {
        return constructorImpl(new long[size]);
    }

    public static long[] constructorImpl(long[] storage) {
        return storage;
    }

    public static boolean containsImpl(long[] jArr, long j) {
        return CollectionUtils.contains(jArr, j);
    }

    /**
     * An empty argument returns true. Otherwise every element must be an UnsignedLong whose value
     * is in the array, so any other type, including a plain Long, makes the result false.
     */
    public static boolean containsAllImpl(long[] jArr, Collection collection) {
        Iterable iterable = (Iterable) collection;
        if (((Collection) iterable).isEmpty()) {
            return true;
        }
        for (Object obj : iterable) {
            if (obj instanceof UnsignedLong && CollectionUtils.contains(jArr, ((UnsignedLong) obj).unbox())) {
                continue;
            }
            return false;
        }
        return true;
    }

    public static boolean equalsImpl(long[] jArr, Object obj) {
        // Only another ULongArray can be equal, and the two backing arrays are compared with
        // ObjectEquality.areEqual.
        return (obj instanceof ULongArray) && ObjectEquality.areEqual(jArr, ((ULongArray) obj).unboxImpl());
    }

    public static final long getImpl(long[] jArr, int i) {
        return UnsignedLong.create(jArr[i]);
    }

    public static int sizeImpl(long[] jArr) {
        return jArr.length;
    }

    public static int hashCodeImpl(long[] jArr) {
        // The hash is based on array contents, not on the identity of the array.
        return Arrays.hashCode(jArr);
    }

    public static boolean isEmptyImpl(long[] jArr) {
        return jArr.length == 0;
    }

    public static Iterator iteratorImpl(long[] jArr) {
        return new ULongIterator(jArr);
    }

    public final long[] unboxImpl() {
        return this.storage;
    }

    @Override
    public boolean add(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean contains(Object obj) {
        // Any argument that is not an UnsignedLong, including null, returns false without scanning
        // the array.
        if (obj instanceof UnsignedLong) {
            return containsValue(((UnsignedLong) obj).unbox());
        }
        return false;
    }

    @Override
    public boolean containsAll(Collection collection) {
        return containsAllImpl(this.storage, collection);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(this.storage, obj);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.storage);
    }

    @Override
    public boolean isEmpty() {
        return isEmptyImpl(this.storage);
    }

    @Override
    public Iterator iterator() {
        return iteratorImpl(this.storage);
    }

    public boolean containsValue(long j) {
        return containsImpl(this.storage, j);
    }

    @Override
    public boolean remove(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public int size() {
        // Size is the backing array's length.
        return getSize();
    }

    @Override
    public Object[] toArray(Object[] objArr) {
        return ArrayCopier.toArrayInto(this, objArr);
    }

    @Override
    public String toString() {
        return toStringImpl(this.storage);
    }

    public int getSize() {
        return sizeImpl(this.storage);
    }

    public static final class ULongIterator implements Iterator, IteratorMarker {
        /**
         * Next position to read. It runs from 0 up to array.length, and hasNext is false at the
         * end.
         */
        public int index;
        public final long[] array;

        public ULongIterator(long[] array) {
            this.array = array;
        }

        /**
         * Returns the element at the current index and then advances. Past the end, ThrowHelper is
         * called with the index as text, and the 0 is returned only if that helper returns.
         */
        public long nextLong() {
            int i = this.index;
            long[] jArr = this.array;
            if (i < jArr.length) {
                this.index = i + 1;
                return UnsignedLong.create(jArr[i]);
            }
            ThrowHelper.throwNoSuchElement(String.valueOf(i));
            return 0L;
        }

        @Override
        public boolean hasNext() {
            return this.index < this.array.length;
        }

        @Override
        public Object next() {
            // Boxes the raw value so the generic Iterator contract can hand it out as an object.
            return UnsignedLong.box(nextLong());
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
