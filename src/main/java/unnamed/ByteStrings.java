/*
 * Null-checks each receiver with getClass, which throws NullPointerException on null, then
 * forwards to HexCodec or builds a serialized object.
 */
package unnamed;

public abstract class ByteStrings {
    public static final void updateCrc(long $this$updateCrc, byte[] buf, int offset, int len, int crc) {
        buf.getClass();
        HexCodec.updateCrc($this$updateCrc, buf, offset, len, crc);
    }
    /**
     * The value is split into its high and low parts for the serialized object.
     */
    public static final Object toSerializedForm(HexValue $this$toSerializedForm){
        $this$toSerializedForm.getClass();
        return new SerializedHexValue($this$toSerializedForm.getHigh(), $this$toSerializedForm.getLow());
    }

    public static final HexValue parseHex(String $this$parseHex) {
        $this$parseHex.getClass();
        return HexCodec.parseHex($this$parseHex);
    }

    public static final HexValue decodeHex(String $this$decodeHex){
        $this$decodeHex.getClass();
        return HexCodec.decodeHex($this$decodeHex);
    }
}
