/*
 * Serializer for int arrays built on a primitive-array base. The generic hooks cast their
 * arguments to int[] or IntList and delegate to typed helpers. Decoding appends each element to an
 * IntList builder, and encoding writes the first i elements in index order.
 */
package unnamed;

public final class IntArraySerializer extends PrimitiveArrayBase implements ViewModel {
    public static final IntArraySerializer INSTANCE = new IntArraySerializer();

    public IntArraySerializer() {
        super(SerializerLookup.serializerFor(IntCompanion.INSTANCE));
    }

    @Override
    public int collectionSize(Object obj) {
        return sizeOf((int[]) obj);
    }

    @Override
    public void readElementInto(ElementDecoder decoder, int i, Object builder, boolean z) {
        readElement(decoder, i, (IntList) builder, z);
    }

    @Override
    public Object toBuilder(Object obj) {
        return toBuilderOf((int[]) obj);
    }

    @Override
    public void writeContent(ElementEncoder encoder, Object content, int i) {
        writeArrayContent(encoder, (int[]) content, i);
    }

    public int sizeOf(int[] iArr) {
        return iArr.length;
    }

    @Override
    public int[] empty() {
        return new int[0];
    }

    public void readElement(ElementDecoder decoder, int i, IntList builder, boolean z) {
        // Appends rather than sets at index i, so elements must be decoded in order.
        builder.add(decoder.decodeIntElement(getDescriptor(), i));
    }

    /**
     * The builder starts with the existing array contents.
     */
    public IntList toBuilderOf(int[] iArr) {
        return new IntList(iArr);
    }

    /**
     * Writes only indices 0 to i-1, so i must not exceed content.length. For example, i = 2 on {5,
     * 6, 7} encodes 5 and 6.
     */
    public void writeArrayContent(ElementEncoder encoder, int[] content, int i) {
        int i2 = 0;
        while (i2 < i) {
            int i3 = i2 + 1;
            encoder.encodeIntElement(getDescriptor(), i2, content[i2]);
            i2 = i3;
        }
    }
}
