/*
 * Serializer for Kotlin Float values under the serial name kotlin.Float, delegating to decodeFloat
 * and encodeFloat; the descriptor is built once in the static block.
 */
package unnamed;

public final class FloatSerializer implements gz0 {
    public static final FloatSerializer INSTANCE = new FloatSerializer();
    public static final if2 descriptor;

    @Override
    public Float deserialize(t40 decoder) {
        decoder.getClass();
        return decoder.decodeFloat();
    }

    public void encode(uc0 encoder, float value) {
        encoder.getClass();
        encoder.encodeFloat(value);
    }

    @Override
    public if2 getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(uc0 encoder, Object value) {
        // Accepts any Number and narrows it with floatValue.
        this.encode(encoder, ((Number) value).floatValue());
    }

    static {
        String serialName = "kotlin.Float";
        descriptor = new i02(serialName, g02.e.a);
    }
}
