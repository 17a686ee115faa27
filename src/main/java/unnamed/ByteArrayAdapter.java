/*
 * Exposes a ProtoMessage through the ByteSource interface by forwarding size and byteAt to it
 * unchanged.
 */
package unnamed;

public final class ByteArrayAdapter implements ByteSource {
   public final ProtoMessage bytes;

   public ByteArrayAdapter(ProtoMessage bytes) {
      this.bytes = bytes;
   }

   @Override
   public final int size() {
      return this.bytes.size();
   }

   @Override
   public final byte byteAt(int index) {
      return this.bytes.byteAt(index);
   }
}
