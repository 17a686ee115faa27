/*
 * Serializer for unsigned int arrays held as int[] inside an UnsignedIntArray box. Each
 * Object-typed override unboxes the value or casts the builder and calls the matching typed
 * method. Writing encodes the first size elements as inline int elements at their indexes; reading
 * decodes one inline int at the given index, wraps it as UnsignedInt and appends it to an
 * UnsignedIntArrayBuilder.
 */
package unnamed;

public final class UIntArraySerializer extends ArraySerializerBase implements ContextualResult {
   /**
    * Shared instance; the element serializer passed to the base class comes from
    * BuiltinSerializers for UnsignedInt.
    */
   public static final UIntArraySerializer INSTANCE = new UIntArraySerializer();

   public UIntArraySerializer() {
      super(BuiltinSerializers.serializer(UnsignedInt.Companion));
   }

   public int sizeOfInts(int[] ints) {
      ints.getClass();
      return UnsignedIntArray.size(ints);
   }

   public int[] emptyArray() {
      return UnsignedIntArray.create(0);
   }

   public void readElement(CompositeDecoder decoder, int index, UnsignedIntArrayBuilder builder, boolean checkIndex) {
      decoder.getClass();
      builder.getClass();
      builder.append(UnsignedInt.constructorImpl(decoder.decodeInlineElement(this.getDescriptor(), index).decodeInt()));
   }

   public UnsignedIntArrayBuilder toBuilder(int[] ints) {
       ints.getClass();
      return new UnsignedIntArrayBuilder(ints, null);
   }

   public void writeElements(StructureEncoder encoder, int[] ints, int size) {
      encoder.getClass();
      ints.getClass();

      // The loop is bounded by size, not by the array length, so with size 2 and a four-element
      // array only indexes 0 and 1 are written.
      for(int i = 0; i < size; ++i) {
         encoder.encodeInlineElement(this.getDescriptor(), i).encodeInt(UnsignedIntArray.get(ints, i));
      }

   }

   @Override
   public Object emptyObject() {
      return UnsignedIntArray.box(this.emptyArray());
   }

   @Override
   public int objectSize(Object value) {
      return this.sizeOfInts(((UnsignedIntArray)value).unbox());
   }

   @Override
   public void writeObjectContent(StructureEncoder encoder, Object value, int size) {
      this.writeElements(encoder, ((UnsignedIntArray)value).unbox(), size);
   }

   @Override
   public Object objectToBuilder(Object value) {
      return this.toBuilder(((UnsignedIntArray)value).unbox());
   }

   @Override
   public void readObjectElement(CompositeDecoder decoder, int index, Object builder, boolean checkIndex) {
      this.readElement(decoder, index, (UnsignedIntArrayBuilder)builder, checkIndex);
   }
}
