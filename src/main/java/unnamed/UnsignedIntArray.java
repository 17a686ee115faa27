/*
 * Read-only Collection of unsigned ints kept in a plain int array, with each element boxed as
 * UnsignedInt on the way out. Instance methods delegate to static helpers that take the raw
 * storage, so the same logic serves callers that hold only an int[]. Every Collection mutator
 * throws UnsupportedOperationException, yet the array is held by reference and setAt writes into
 * it directly, so such writes show through the collection. Iteration goes through
 * UnsignedIntArrayIterator, a cursor over the same array.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class UnsignedIntArray implements Collection, MappedMarker {
    public int getSize() {
        return sizeOf(storage);
    }

    @Override
    public int size() {
        return getSize();
    }

    /**
     * The exact array passed to the constructor, held by reference and not copied.
     */
    public final int[] storage;

    public final int[] getStorage() {
        return this.storage;
    }

    @Override
    public boolean isEmpty() {
        return isEmptyStorage(getStorage());
    }

    @Override
    public Iterator iterator() {
        return iteratorOf(storage);
    }

    @Override
    public String toString() {
        return unsignedArrayToString(getStorage());
    }

    @Override
    public boolean add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean containsUInt(int v) {
        return containsElement(getStorage(), v);
    }

    @Override
    public final boolean contains(Object element) {
        // Only UnsignedInt elements can match; a plain Integer returns false even when the same
        // number is stored.
        if (!(element instanceof UnsignedInt)) {
            return false;
        }
        return containsUInt(((UnsignedInt) element).unboxImpl());
    }

    @Override
    public boolean containsAll(Collection elements) {
        // getClass serves as a null check: a null collection throws NullPointerException before
        // the search.
        elements.getClass();
        return containsAllElements(getStorage(), elements);
    }

    @Override
    public boolean addAll(Collection c) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean remove(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean removeAll(Collection c) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean retainAll(Collection c) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public int hashCode() {
        return hashCodeOf(this.storage);
    }

    public static boolean equalsStorage(int[] storage, Object other) {
        // Any object that is not an UnsignedIntArray is unequal.
        if (!(other instanceof UnsignedIntArray)) {
            return false;
        }
        // Arrays compare through equals, which for int[] is identity, so two wrappers are equal
        // only when they share one array.
        return Intrinsics.areEqual(storage, ((UnsignedIntArray) other).getStorage());
    }

    @Override
    public boolean equals(Object obj) {
        return equalsStorage(this.storage, obj);
    }

    public UnsignedIntArray(int[] storage) {
        this.storage = storage;
    }

    public static final void setAt(int[] storage, int index, int value) {
        storage[index] = value;
    }

    public static String unsignedArrayToString(int[] storage) {
        // For example storage {1, 2} gives "UIntArray(storage=[1, 2])".
        return "UIntArray(storage=" + Arrays.toString(storage) + ")";
    }


    public static final UnsignedIntArray fromStorage(int[] storage) {
        return new UnsignedIntArray(storage);
    }

    public static int[] requireStorage(int[] storage) {
        // Null check only; the same array is returned.
        storage.getClass();
        return storage;
    }

    public static int[] allocate(int size) {
        return requireStorage(new int[size]);
    }

    public static boolean containsElement( final int[] receiver, int element) {
        return CollectionUtils.contains(receiver, element);
    }

    public static boolean containsAllElements(int[] receiver, Collection elements) {
        elements.getClass();
        Iterable iterable = elements;
        // An empty collection gives true whatever the storage holds, including empty storage.
        if (((Collection) iterable).isEmpty()) {
            return true;
        }
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            // Any element that is not an UnsignedInt, or whose value is not found, makes the whole
            // result false.
            if (!(element instanceof UnsignedInt) || !CollectionUtils.contains(receiver, ((UnsignedInt) element).unboxImpl())) {
                return false;
            }
        }
        return true;
    }


    public static final int getUIntAt(int[] storage, int index) {
        int uIntAt = storage[index];
        // The raw bits are passed through unchanged.
        return UnsignedInt.constructorImpl(uIntAt);
    }

    public static int sizeOf(int[] storage) {
        return storage.length;
    }

    public static int hashCodeOf(int[] storage) {
        return Arrays.hashCode(storage);
    }

    public static boolean isEmptyStorage(int[] storage) {
        return storage.length == 0;
    }

    public static Iterator iteratorOf(int[] storage) {
        return new UnsignedIntArrayIterator(storage);
    }

    @Override
    public Object[] toArray() {
        // Both toArray forms copy through helpers, so the returned array is separate from storage.
        return CollectionArrays.copyToArray(this);
    }

    @Override
    public Object[] toArray(Object[] array) {
        array.getClass();
        return CollectionArrays.copyToTypedArray(this, array);
    }

    public static final class UnsignedIntArrayIterator implements Iterator, MappedMarker {
        /**
         * Next position to read; starts at 0 and only increases.
         */
        public int index;
        public final int[] storage;

        public UnsignedIntArrayIterator(int[] storage) {
            storage.getClass();
            this.storage = storage;
        }

        public int nextUInt() {
            int i = this.index;
            // Once index reaches the length, a no-such-element error is raised with the index as
            // its message; the return after it is reached only if that helper returns.
            if (i < this.storage.length) {
                this.index = i + 1;
                int uIntAt = this.storage[i];
                return UnsignedInt.constructorImpl(uIntAt);
            }
            ThrowHelper.throwNoSuchElement(String.valueOf(i));
            return 0;
        }

        @Override
        public boolean hasNext() {
            return this.index < this.storage.length;
        }

        @Override
        public Object next() {
            // Boxes the value so the plain Iterator contract can hand it out as an object.
            return UnsignedInt.boxImpl(nextUInt());
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
