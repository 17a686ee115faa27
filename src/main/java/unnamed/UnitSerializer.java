/*
 * Serializer for the Unit singleton that delegates descriptor, encoding and decoding to a
 * SingletonSerializer named "kotlin.Unit". deserialize discards the decoded result and returns the
 * shared UnitValue instance.
 */
package unnamed;

public final class UnitSerializer implements ViewModel {
    public static final UnitSerializer INSTANCE = new UnitSerializer();
    public final SingletonSerializer delegate = new SingletonSerializer("kotlin.Unit", UnitValue.INSTANCE);

    public void deserializeUnit(ValueDecoder decoder) {
        this.delegate.deserialize(decoder);
    }

    public void serializeUnit(ValueEncoder encoder, UnitValue value) {
        this.delegate.serialize(encoder, value);
    }

    @Override
    public Object deserialize(ValueDecoder decoder) {
        deserializeUnit(decoder);
        // The delegate still consumes the input, but callers get the shared instance.
        return UnitValue.INSTANCE;
    }

    @Override
    public TypeDescriptor getDescriptor() {
        return this.delegate.getDescriptor();
    }

    @Override
    public void serialize(ValueEncoder encoder, Object value) {
        // The cast means any argument that is not a UnitValue throws ClassCastException before
        // anything is encoded.
        serializeUnit(encoder, (UnitValue) value);
    }
}
