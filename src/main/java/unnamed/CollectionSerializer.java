/*
 * Serializes collection-like values with one shared element serializer. serialize writes sizeOf
 * elements, taken in order from iteratorOf, inside a collection structure. Decoding reads one
 * element per index and stores each through the subclass's setElement. Subclasses provide the
 * descriptor, the size, the iterator and the element storage.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import java.util.Iterator;

public abstract class CollectionSerializer extends ContextualInstance {
    public final ContextualResult elementSerializer;

    /**
     * The marker is ignored; this simply delegates to the one-argument constructor.
     */
    public CollectionSerializer(ContextualResult element, DefaultConstructorMarker marker) {
        this(element);
    }

    public CollectionSerializer(ContextualResult element) {
        super(null);
        elementSerializer = element;
    }

    public static final ContextualResult getElementSerializer(CollectionSerializer thisRef) {
        return thisRef.elementSerializer;
    }

    @Override
    public final void decodeElements(CompositeDecoder compositeDecoder, Object obj, int startIndex, int size) {
        if (size >= 0) {
            for (int i = 0; i < size; i++) {
                decodeElement(compositeDecoder, startIndex + i, obj, false);
            }
        } else {
            // A negative size means the size is unknown. No elements are decoded and the call
            // fails.
            throw new IllegalArgumentException("Size must be known in advance when using READ_ALL");
        }
    }

    @Override
    public abstract SerialDescriptor getDescriptor();

    @Override
    public void decodeElement(CompositeDecoder compositeDecoder, int i, Object obj, boolean z) {
        setElement(obj, i, CompositeDecoder.Companion.decodeSerializableElement(compositeDecoder, getDescriptor(), i, (DeserializationStrategy) elementSerializer, null, 8, null));
    }

    public abstract void setElement(Object obj, int i, Object obj2);

    @Override
    public void serialize(Encoder encoder, Object obj) {
        int sizeOf = sizeOf(obj);
        SerialDescriptor descriptor = getDescriptor();
        StructureEncoder beginCollection = encoder.beginCollection(descriptor, sizeOf);
        Iterator iteratorOf = iteratorOf(obj);
        // Exactly sizeOf elements are taken from the iterator, so an iterator with fewer elements
        // makes next throw NoSuchElementException.
        for (int i = 0; i < sizeOf; i++) {
            beginCollection.encodeSerializableElement(getDescriptor(), i, (SerializationStrategy) getElementSerializer(this), iteratorOf.next());
        }
        beginCollection.endStructure(descriptor);
    }
}
