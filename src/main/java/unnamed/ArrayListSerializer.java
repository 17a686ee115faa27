/*
 * Serializer for object arrays that decodes through an ArrayList builder. Elements are inserted
 * into the list, and toResult then turns it into an array using the stored kClass. Encoding reads
 * the size and elements straight from the Object[]. The descriptor wraps the element serializer's
 * descriptor in an ArrayDescriptor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.reflect.KClass;

public final class ArrayListSerializer extends CollectionSerializer {
    public final SerialDescriptor descriptor;
    public final KClass kClass;

    public ArrayListSerializer(KClass kClass, final ViewModel elementViewModel) {
        super(elementViewModel, null);
        this.kClass = kClass;
        this.descriptor = new ArrayDescriptor(elementViewModel.getDescriptor());
    }

    @Override
    public int builderSize(Object builder) {
        return sizeOf((ArrayList) builder);
    }

    @Override
    public void checkCapacity(Object builder, int size) {
        ensureCapacity((ArrayList) builder, size);
    }

    @Override
    public Iterator collectionIterator(Object collection) {
        return iteratorOf((Object[]) collection);
    }

    @Override
    public int collectionSize(Object collection) {
        return sizeOfArray((Object[]) collection);
    }

    @Override
    public Object toBuilder(Object collection) {
        return toArrayList((Object[]) collection);
    }

    @Override
    public Object toResult(Object builder) {
        return toObjectArray((ArrayList) builder);
    }

    @Override
    public void insert(Object builder, int index, Object element) {
        insertElement((ArrayList) builder, index, element);
    }

    @Override
    public ArrayList builder() {
        return new ArrayList<>();
    }

    public int sizeOf(final ArrayList collection) {
        return collection.size();
    }

    public void ensureCapacity(final ArrayList builder, final int size) {
        // This only reserves room; the list size stays the same, so elements still go in through
        // insert.
        builder.ensureCapacity(size);
    }

    public Iterator iteratorOf(final Object[] collection) {
        return ArrayIterators.iteratorOf(collection);
    }

    public int sizeOfArray(final Object[] objects) {
        return objects.length;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return this.descriptor;
    }

    public void insertElement(final ArrayList builder, final int index, final Object element) {
        // add(index, element) shifts later elements right and needs 0 ≤ index ≤ size, else
        // IndexOutOfBoundsException; with size 2, index 2 appends.
        builder.add(index, element);
    }

    public ArrayList toArrayList(final Object[] array) {
        // Copying into a new ArrayList gives a builder that is independent of the source array.
        return new ArrayList<>((Collection) ArraysUtil.asList(array));
    }

    public Object[] toObjectArray(final ArrayList arrayList) {
        // kClass, fixed at construction, is the only type information handed over for making the
        // result array.
        return PlatformArrays.toNativeArray(arrayList, this.kClass);
    }
}
