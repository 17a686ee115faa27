/*
 * Serializes Uuid values as their string form, under a primitive STRING descriptor named
 * kotlin.uuid.Uuid. Deserializing reads a string and parses it back with Uuid.Companion.parse.
 */
package unnamed;

public final class UuidSerializer implements KSerializer {
  public static final UuidSerializer INSTANCE = new UuidSerializer();
  public static final SerialDescriptor descriptor;

  static {
    descriptor = new PrimitiveSerialDescriptor("kotlin.uuid.Uuid", PrimitiveKind.STRING.INSTANCE);
  }

  @Override
  public void serialize(Encoder encoder, Object value) {
    // A value that is not a Uuid fails at this cast with ClassCastException before anything is
    // encoded.
    encode(encoder, (Uuid) value);
  }

  @Override
  public SerialDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public Uuid deserialize(Decoder decoder) {
    return Uuid.Companion.parse(decoder.decodeString());
  }

  public void encode(Encoder encoder, Uuid value) {
    encoder.encodeString(value.toString());
  }
}
