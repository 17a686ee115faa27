/*
 * Wraps a default message instance, an info string and its object table, decoding an int of flags
 * from the info string's leading characters; bit 1 picks PROTO2 over PROTO3 and bit 2 marks
 * message-set wire format.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.MessageLite;

public final class RawMessageInfo implements MessageInfo {
    public final int flags;
    public final MessageLite defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo( MessageLite defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
        char first = info.charAt(0);
        if (first < '\ud800') {
            this.flags = first;
        } else {
            // Flags longer than 13 bits are spread over several chars, 13 bits each.
            int result = first & 8191;
            int shift = 13;
            int index = 1;

            int tempChar;
            // Each further char of 0xD800 or above adds 13 more bits; the first char below it ends
            // the run and supplies the top bits. Example: chars 0xD801 then 2 give 0x1801 | 2 <<
            // 13 = 6145 | 16384 = 22529.
            for(tempChar = info.charAt(index); tempChar >= 55296; tempChar = info.charAt(index)) {
                result |= (tempChar & 8191) << shift;
                shift += 13;
                ++index;
            }

            this.flags = result | tempChar << shift;
        }
    }

    @Override
    public MessageLite getDefaultInstance() {
        return this.defaultInstance;
    }

    @Override
    public boolean isMessageSetWireFormat() {
        return (this.flags & 2) == 2;
    }

    @Override
    public ProtoSyntax getSyntax() {
        return (this.flags & 1) == 1 ? ProtoSyntax.PROTO2 : ProtoSyntax.PROTO3;
    }

    public Object[] getObjects() {
        return this.objects;
    }

    public String getInfo() {
        return this.info;
    }
}
