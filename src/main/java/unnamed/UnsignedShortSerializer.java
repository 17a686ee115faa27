/*
 * Serializes Kotlin's UShort as an inline value over a plain short. The descriptor wraps the Short
 * serializer's descriptor under the name kotlin.UShort, and both directions go through
 * encodeInline or decodeInline with it. The Object overloads only box or unbox around the
 * short-valued ones.
 */
package unnamed;

public final class UnsignedShortSerializer implements ValueSerializer {

    public static final UnsignedShortSerializer INSTANCE = new UnsignedShortSerializer();
    public static final TypeDescriptor descriptor = InlineDescriptors.create("kotlin.UShort", Serializers.serializerOf(ShortCompanion.INSTANCE));

    @Override
    public Object deserialize(ValueDecoder decoder) {
        return UnsignedShort.box(deserializeValue(decoder));
    }

    public short deserializeValue(ValueDecoder decoder) {
        return UnsignedShort.create(decoder.decodeInline(getDescriptor()).decodeShort());
    }

    @Override
    public void serialize(ValueEncoder encoder, Object obj) {
        serialize(encoder, ((UnsignedShort) obj).unbox());
    }

    public void serialize(ValueEncoder encoder, short value) {
        encoder.encodeInline(getDescriptor()).encodeShort(value);
    }

    @Override
    public TypeDescriptor getDescriptor() {
        return descriptor;
    }
}
