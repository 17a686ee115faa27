/*
 * Defines operations on messages passed as plain Object: create, merge from another message or
 * from bytes, check initialization, compare, hash, size, write and freeze.
 */
package unnamed;

import com.google.android.gms.internal.clearcut.zzco;

public interface MessageSchema2 {
    void makeImmutable(Object message);

    /**
     * Merges bytes from position up to limit into the message; failures surface as zzco.
     */
    void mergeFromBytes(Object message, byte[] data, int position, int limit, vh3 registers) throws zzco;

    boolean isInitialized(Object message);

    void mergeFrom(Object target, Object source);

    boolean equals(Object first, Object second);

    int getSerializedSize(Object message);

    void writeTo(Object message, MessageWriter writer);

    int hashCode(Object message);

    Object newInstance();

}
