/*
 * Serializes unsigned longs as an inline value over a plain long. Encoding opens an inline encoder
 * for the shared descriptor and writes the raw bits; decoding reads a long back and boxes it as
 * ULongValue.
 */
package unnamed;

public final class ULongSerializer implements KSerializer {
    public static final ULongSerializer INSTANCE = new ULongSerializer();
    public static final SerialDescriptor DESCRIPTOR = InlineDescriptors.create("kotlin.ULong", StandardSerializers.longSerializer(SharedInstance.INSTANCE));

    public long decodeLongValue(Decoder decoder) {
        decoder.getClass();
        return ULongValue.create(decoder.decodeInline(getDescriptor()).decodeLong());
    }

    public void encodeLongValue(Encoder encoder, long j) {
        encoder.getClass();
        encoder.encodeInline(getDescriptor()).encodeLong(j);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        return ULongValue.box(decodeLongValue(decoder));
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        // A value that is not a ULongValue fails the cast with ClassCastException.
        encodeLongValue(encoder, ((ULongValue) obj).unbox());
    }
}
