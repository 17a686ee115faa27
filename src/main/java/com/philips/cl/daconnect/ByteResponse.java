/*
 * Wraps one byte with value equality. Byte.hashCode returns the byte as an int, so equal values
 * hash alike; for example, value -1 hashes to -1 and prints as ByteResponse(byte=-1).
 */
package com.philips.cl.daconnect;

public final class ByteResponse extends PlatformBase {
    public final byte value;

    @Override
    public String toString() {
        return "ByteResponse(byte=" + (int) this.value + ")";
    }

    @Override
    public int hashCode() {
        byte value = this.value;
        return Byte.hashCode(value);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ByteResponse) {
                ByteResponse otherResponse = (ByteResponse) other;
                if (this.value == otherResponse.value) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public ByteResponse(byte value) {
        this.value = value;
    }
}
