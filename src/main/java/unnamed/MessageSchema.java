/*
 * Declares the operations a schema applies to untyped message objects: write through an
 * EntryWriter, merge, create, check initialization, compare, hash, make immutable, parse a byte
 * range into a message, and compute serialized size.
 */
package unnamed;

import com.google.android.gms.internal.vision.zzjk;

public interface MessageSchema {

    void writeTo(Object message, EntryWriter writer);

    void mergeFrom(Object message, Object other);

    Object newInstance();

    boolean isInitialized(Object message);

    boolean isEqual(Object message, Object other);

    int hashCodeOf(Object message);

    void makeImmutable(Object message);

    void parseFrom(Object message, byte[] data, int position, int limit, Slot registers) throws zzjk;

    int getSerializedSize(Object message);
}
