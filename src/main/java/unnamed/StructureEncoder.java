/*
 * Writes the elements of a structured value one at a time, each addressed by the structure's
 * descriptor and the element index. There is one method per primitive type plus string, inline and
 * serializable elements, and endStructure closes the structure after its last element.
 */
package unnamed;

public interface StructureEncoder {
    void encodeBooleanElement(SerialDescriptor descriptor, int index, boolean value);

    void encodeByteElement(SerialDescriptor descriptor, int index, byte value);

    void encodeCharElement(SerialDescriptor descriptor, int index, char value);

    void encodeDoubleElement(SerialDescriptor descriptor, int index, double value);

    void encodeFloatElement(SerialDescriptor descriptor, int index, float value);

    /**
     * Returns an encoder for writing the element at index inline instead of through one of the
     * typed methods.
     */
    Encoder encodeInlineElement(SerialDescriptor descriptor, int index);

    void encodeIntElement(SerialDescriptor descriptor, int index, int value);

    void encodeLongElement(SerialDescriptor descriptor, int index, long value);

    void encodeSerializableElement(SerialDescriptor descriptor, int index, ContextualInstance serializer, Object value);

    void encodeShortElement(SerialDescriptor descriptor, int index, short value);

    void encodeStringElement(SerialDescriptor descriptor, int index, String value);

    void endStructure(SerialDescriptor descriptor);

    abstract class DefaultImpls {
        /**
         * Every element is encoded, including one whose value matches its default, because this
         * always returns true.
         */
        public static boolean shouldEncodeElementDefault(StructureEncoder encoder,
                                                         SerialDescriptor descriptor, int index) {
            return true;
        }
    }
}
