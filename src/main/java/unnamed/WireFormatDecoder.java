/*
 * Decodes protocol-buffer wire format from a byte array. Each parser takes an offset, stores its
 * result in a DecodeRegisters holder (intValue, longValue or objectValue) and returns the offset
 * just past what it read, so callers chain calls by passing that offset on. Fixed-width values are
 * little-endian. Varints carry 7 bits per byte, with the high bit as the continuation flag.
 * Length-delimited fields are bounds-checked before copying. Malformed lengths, tags and groups
 * raise zzjt, while varint reads running off the array end throw ArrayIndexOutOfBoundsException.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzjt;

/**
 * Static helpers that decode wire-format fields from a byte array.
 */
public abstract class WireFormatDecoder
{
    /**
     * Reinterprets the eight little-endian bytes from readFixed64 as an IEEE 754 double.
     */
    public static double readDouble(byte[] data, int offset)
    {
        return Double.longBitsToDouble(readFixed64(data, offset));
    }

    /**
     * A non-negative byte has its high bit clear and is the whole value: byte 0x05 gives 5 and
     * returns offset + 1. Otherwise the signed first byte is handed to the fallback.
     */
    public static int readVarint32(byte[] data, int offset, DecodeRegisters resultHolder)
    {
        int x;
        x = data[offset++];
        if (x >= 0)
        {
            resultHolder.intValue = x;
            return offset;
        }
        return readVarint32Fallback(x, data, offset, resultHolder);
    }

    /**
     * Continues decoding a varint whose first byte x has its continuation bit set.
     */
    public static int readVarint32Fallback(int x, byte[] data, int offset, DecodeRegisters resultHolder)
    {
        // Each byte adds 7 bits, lowest group first. Example: bytes 0xAC 0x02 arrive with x = -84;
        // x & 0x7f is 44, and 44 | 2 << 7 is 300, returned with the offset past the second byte.
        // The final byte needs no mask because its sign shows the high bit is clear.
        int value = x & 0x7f;
        byte b = data[offset++];
        if (b >= 0)
        {
            resultHolder.intValue = value | b << 7;
            return offset;
        }
        value |= (b & 0x7f) << 7;
        b = data[offset++];
        if (b >= 0)
        {
            resultHolder.intValue = value | b << 14;
            return offset;
        }
        value |= (b & 0x7f) << 14;
        b = data[offset++];
        if (b >= 0)
        {
            resultHolder.intValue = value | b << 21;
            return offset;
        }
        value |= (b & 0x7f) << 21;
        b = data[offset++];
        if (b >= 0)
        {
            resultHolder.intValue = value | b << 28;
            return offset;
        }
        // After five bytes all 32 bits are filled. Any longer encoding, such as a sign-extended
        // negative int, only has its remaining continuation bytes consumed, so the offset ends
        // after the varint.
        value |= (b & 0x7f) << 28;
        while (data[offset++] < 0)
        {
            // skip the remaining continuation bytes
        }
        resultHolder.intValue = value;
        return offset;
    }

    /**
     * The same scheme widened to long, with no byte-count limit: the loop stops at the first byte
     * with a clear high bit. Example: 0x96 0x01 gives 0x16 | 1 << 7 = 150.
     */
    public static int readVarint64(byte[] data, int offset, DecodeRegisters resultHolder)
    {
        long x;
        x = data[offset++];
        if (x >= 0)
        {
            resultHolder.longValue = x;
            return offset;
        }

        int shift = 7;
        long z = data[offset++];

        byte b = (byte) z;
        x = (x & 0x7f) | ((long) (b & 0x7f)) << shift;
        while (b < 0)
        {
            shift += 7;
            b = data[offset++];
            x |= ((long) (b & 0x7f)) << shift;
        }

        resultHolder.longValue = x;
        return offset;
    }

    /**
     * Masking each byte with 0xff stops sign extension: bytes 0x01 0x00 0x00 0x80 give 0x80000001.
     */
    public static int readFixed32(byte[] data, int offset)
    {
        return (((int) data[offset] & 0xff) | (((int) data[offset + 1] & 0xff) << 8) | (((int) data[offset + 2] & 0xff) << 16) | (((int) data[offset + 3] & 0xff) << 24));
    }

    public static float readFloat(byte[] data, int offset)
    {
        return Float.intBitsToFloat(readFixed32(data, offset));
    }

    /**
     * Same little-endian assembly over eight bytes, with each byte widened to long first so that
     * shifts of 32 or more keep their bits.
     */
    public static long readFixed64(byte[] data, int offset)
    {
        long b0 = (long) data[offset] & 0xff;
        long b1 = 0xff & (long) data[offset + 1];
        long b2 = 0xff & (long) data[offset + 2];
        long b3 = 0xff & (long) data[offset + 3];
        long b4 = 0xff & (long) data[offset + 4];
        long b5 = 0xff & (long) data[offset + 5];
        long b6 = 0xff & (long) data[offset + 6];
        long b7 = 0xff & (long) data[offset + 7];
        return (b0) | (b1 << 8) | (b2 << 16) | (b3 << 24) | (b4 << 32) | (b5 << 40) | (b6 << 48) | (b7 << 56);
    }

    /**
     * A negative length, or one longer than the bytes left in the array, throws. A zero length
     * yields the shared EMPTY value; otherwise the payload is copied. Returns the offset after the
     * payload.
     */
    public static int parseBytes(byte[] data, int offset, DecodeRegisters resultHolder) throws zzjt
    {
        offset = readVarint32(data, offset, resultHolder);
        final int length = resultHolder.intValue;
        if (length < 0)
        {
            throw zzjt.d();
        }
        else
        {
            if (length > data.length - offset)
            {
                throw zzjt.f();
            }
            if (length == 0)
            {
                resultHolder.objectValue = ByteString2.EMPTY;
                return offset;
            }
            else
            {
                resultHolder.objectValue = ByteString2.copyFrom(data, offset, length);
                return offset + length;
            }
        }
    }

    /**
     * Reads a varint length and decodes that many bytes as UTF-8 through Utf8Decoder. A zero
     * length produces an empty string without calling the decoder.
     */
    public static int parseString(byte[] data, int offset, DecodeRegisters resultHolder) throws zzjt
    {

        offset = readVarint32(data, offset, resultHolder);
        final int length = resultHolder.intValue;
        if (length < 0)
        {
            throw zzjt.d();
        }
        else if (length == 0)
        {
            resultHolder.objectValue = "";
            return offset;
        }
        else
        {
            resultHolder.objectValue = Utf8Decoder.decode(data, offset, length);
            return offset + length;
        }
    }

    /**
     * The low three bits of the tag hold the wire type, and the rest hold the field number. Each
     * accepted type stores its value in unknownFields under the full tag and returns the offset
     * after it.
     */
    public static int parseUnknownField(int tag, byte[] data, int offset, int limit, UnknownFieldStore unknownFields, DecodeRegisters resultHolder) throws zzjt
    {
        if (tag >>> 3 == 0)
        {
            // If we actually read zero (or any tag number corresponding to field
            // number zero), fail the parse.
            throw zzjt.b();
        }

        switch (tag & 0x7)
        {
        case 0:
            offset = readVarint64(data, offset, resultHolder);
            unknownFields.storeField(tag, resultHolder.longValue);
            return offset;
        case 1:
            unknownFields.storeField(tag, readFixed64(data, offset));
            return offset + 8;
        case 2:
            // Same length checks as parseBytes.
            offset = readVarint32(data, offset, resultHolder);
            final int length = resultHolder.intValue;
            if (length < 0)
            {
                throw zzjt.d();
            }

            if (length > data.length - offset)
            {
                throw zzjt.f();
            }

            if (length == 0)
            {
                unknownFields.storeField(tag, ByteString2.EMPTY);
            }
            else
            {
                unknownFields.storeField(tag, ByteString2.copyFrom(data, offset, length));
            }
            return offset + length;
        case 3:
        {
            int child_limit = limit;
            UnknownFieldStore child = UnknownFieldStore.newInstance();

            // A group closes at the tag with the same field number and wire type 4: tag 0x0B gives
            // endTag 0x0C. Nested fields, groups included, are parsed recursively into a child
            // store. Passing limit or never meeting the end tag throws.
            int endTag = tag & (~7) | 4;
            int inner_tag = 0;
            while (offset < child_limit)
            {
                offset = readVarint32(data, offset, resultHolder);
                inner_tag = resultHolder.intValue;

                if (inner_tag == endTag)
                {
                    break;
                }

                offset = parseUnknownField(inner_tag, data, offset, child_limit, child, resultHolder);
            }

            if (offset > child_limit || inner_tag != endTag)
            {
                throw zzjt.e();
            }

            unknownFields.storeField(tag, child);

            return offset;
        }
        case 5:
            unknownFields.storeField(tag, readFixed32(data, offset));
            return offset + 4;

        // Wire type 4 outside a group, and types 6 and 7, are rejected.
        default:
            throw zzjt.b();
        }
    }

    /**
     * Reads a varint length, then varints up to the end of that payload, appending each to source,
     * which must be an IntValueList. The last varint must end exactly at the payload end. Example:
     * length 3 followed by 01 96 01 adds 1 and 150.
     */
    public static int parsePackedFloats(byte[] data, int offset, OffsetSource source, DecodeRegisters resultHolder) throws zzjt
    {

        IntValueList tsNums = (IntValueList) source;
        offset = readVarint32(data, offset, resultHolder);
        int bytesLeft = resultHolder.intValue + offset;

        while (offset < bytesLeft)
        {
            offset = readVarint32(data, offset, resultHolder);
            tsNums.addInt(resultHolder.intValue);
        }

        if (offset != bytesLeft)
        {
            throw zzjt.f();
        }

        return offset;
    }

    /**
     * Creates a message from the schema, fills it through parseMessageField with the tag passed
     * on, and makes it immutable before publishing it in objectValue.
     */
    public static int parseNewMessage(WireSchema schema, byte[] data, int offset, int limit, int tag, DecodeRegisters resultHolder)
    {
        final Object message = schema.newInstance();
        offset = parseMessageField(message, schema, data, offset, limit, tag, resultHolder);
        schema.makeImmutable(message);
        resultHolder.objectValue = message;
        return offset;
    }

    /**
     * The schema must be a WireMessageSchema; any other schema fails the cast.
     */
    public static int parseMessageField(Object message, WireSchema schema, byte[] data, int offset, int limit, int tag, DecodeRegisters resultHolder)
    {
        offset = ((WireMessageSchema) schema).parseGroupMessage(message, data, offset, limit, tag, resultHolder);

        resultHolder.objectValue = message;
        return offset;
    }

    /**
     * The length is read inline: a single byte when it is below 0x80, otherwise the fallback
     * continues the varint from the next byte. The length must fit within limit, and only bytes in
     * that range are merged. Example: length byte 0x05 at offset 10 merges bytes 11 to 15 and
     * returns 16.
     */
    public static int parseMessageValue(Object message, WireSchema schema, byte[] data, int offset, int limit, DecodeRegisters resultHolder) throws zzjt
    {
        int offset2 = offset + 1;
        int messageLength = data[offset];

        if (messageLength < 0)
        {
            offset = readVarint32Fallback(messageLength, data, offset2, resultHolder);
            messageLength = resultHolder.intValue;
        }
        else
        {
            offset = offset2;
        }
        if (messageLength < 0 || messageLength > limit - offset)
        {
            throw zzjt.f();
        }
        int tmpLimit = offset + messageLength;

        schema.mergeFrom(message, data, offset, tmpLimit, resultHolder);
        resultHolder.objectValue = message;
        return tmpLimit;
    }

    public static int parseNewMessageValue(WireSchema schema, byte[] data, int offset, int limit, DecodeRegisters resultHolder) throws zzjt
    {
        final Object message = schema.newInstance();
        offset = parseMessageValue(message, schema, data, offset, limit, resultHolder);
        schema.makeImmutable(message);
        resultHolder.objectValue = message;
        return offset;
    }

    /**
     * Expects the first element's tag to be consumed already. After each element it peeks at the
     * next tag; a different tag rewinds the offset so the caller reads that tag again. Each
     * element is a new immutable message appended to resultList.
     */
    public static int parseRepeatedMessage(WireSchema schema, int tag, byte[] data, int offset, int limit, OffsetSource resultList, DecodeRegisters resultHolder)
            throws zzjt
    {
        offset = parseNewMessageValue(schema, data, offset, limit, resultHolder);
        resultList.add(resultHolder.objectValue);

        while (offset < limit)
        {
            int oldOffset = offset;
            offset = readVarint32(data, offset, resultHolder);
            int newTag = resultHolder.intValue;
            if (tag != newTag)
            {
                offset = oldOffset;
                break;
            }
            offset = parseNewMessageValue(schema, data, offset, limit, resultHolder);
            resultList.add(resultHolder.objectValue);
        }

        return offset;
    }

    /**
     * Non-packed repeated varints, using the same peek-and-rewind loop. Example with tag 0x08 and
     * bytes 05 08 07 10: adds 5 and 7 and returns the offset of 0x10.
     */
    public static int parseGroupList(int tag, byte[] data, int offset, int limit, OffsetSource resultList, DecodeRegisters resultHolder)
    {
        IntValueList tsNums = (IntValueList) resultList;

        offset = readVarint32(data, offset, resultHolder);
        tsNums.addInt(resultHolder.intValue);

        while (offset < limit)
        {
            int oldOffset = offset;
            offset = readVarint32(data, offset, resultHolder);
            int nt = resultHolder.intValue;
            if (tag != nt)
            {
                offset = oldOffset;
                break;
            }
            offset = readVarint32(data, offset, resultHolder);
            tsNums.addInt(resultHolder.intValue);
        }

        return offset;
    }

}
