/*
 * Carries a map through Java serialization and hands back the map itself on reading. writeExternal
 * writes a flag byte of 0, then the entry count, then each key and value in turn. readExternal
 * accepts only flag 0 and a non-negative count, rebuilds the entries through MapUtils and makes
 * the result immutable. readResolve then replaces this holder with the rebuilt map.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collections;
import java.util.Map;

public final class SerializedMap implements Externalizable {

    private Map<?, ?> map;
    private static final long serialVersionUID = 0L;
    public static final Companion Companion = new Companion(null);

    /**
     * Externalizable needs this public no-argument constructor to create the object before
     * readExternal fills it.
     */
    public SerializedMap() {
        this(Collections.emptyMap());
    }

    public SerializedMap(Map<?, ?> map) {
        super();
        this.map = map;
    }

    private final Object readResolve() {
        return this.map;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        byte flags = in.readByte();
        if (flags == 0) {
            int size = in.readInt();
            if (size >= 0) {
                Map newMap = MapUtils.createMap(size);
                for(int i = 0; i < size; ++i) {
                    Object key = in.readObject();
                    Object value = in.readObject();
                    newMap.put(key, value);
                }

                this.map = MapUtils.toImmutable(newMap);
            } else {
                // A negative count or an unknown flag is handed, with the bad value, to
                // ArgumentChecks or FlagChecks instead of being read.
                ArgumentChecks.illegalSize("Illegal size value: ", size);
            }
        } else {
            FlagChecks.unsupportedFlags("Unsupported flags value: ", flags);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeByte(0);
        out.writeInt(this.map.size());
        for (Map.Entry<?, ?> entry : this.map.entrySet()) {
            out.writeObject(entry.getKey());
            out.writeObject(entry.getValue());
        }
    }
    public static final class Companion {
        public Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
