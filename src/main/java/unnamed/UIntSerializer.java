/*
 * Serializes unsigned ints as plain ints through an inline descriptor named kotlin.UInt, built on
 * the Int serializer.
 */
package unnamed;

public final class UIntSerializer implements ContextualResult {
    public static final UIntSerializer INSTANCE = new UIntSerializer();
    public static final SerialDescriptor descriptor = InlineDescriptors.create("kotlin.UInt", BuiltinSerializers.serializer(IntCompanion.INSTANCE));

    public int a(Decoder decoder) {
        decoder.getClass();
        // a decodes the inline int and wraps it as an UnsignedInt, and deserialize boxes that
        // result.
        return UnsignedInt.constructorImpl(decoder.decodeInline(getDescriptor()).decodeInt());
    }

    public void b(Encoder encoder, int i) {
        encoder.getClass();
        // b writes the raw int. serialize casts to UnsignedInt and unboxes first, so a value of
        // any other type fails there.
        encoder.encodeInline(getDescriptor()).encodeInt(i);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        return UnsignedInt.boxImpl(a(decoder));
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        b(encoder, ((UnsignedInt) obj).unboxImpl());
    }
}
