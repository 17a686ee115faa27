/*
 * A LinkedHashMap that can be frozen. put, putAll, remove, clear and mergeFrom check the mutable
 * flag first and call ThrowHelper.unsupported once it is cleared. put and putAll pass keys and
 * values to LiteUtils.checkNotNull. Byte-array values are compared with Arrays.equals and hashed
 * through LiteUtils.hashBytes, so equals and hashCode agree on content. One frozen EMPTY instance
 * is shared.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class MutableLiteMap extends LinkedHashMap {
    public static final MutableLiteMap EMPTY = new MutableLiteMap();
    /**
     * Starts true in both constructors; once makeImmutable or the static block clears it, nothing
     * in this class sets it back.
     */
    private boolean mutable;

    static {
        EMPTY.mutable = false;
    }

    public MutableLiteMap(Map map) {
        super(map);
        this.mutable = true;
    }

    public MutableLiteMap() {
        this.mutable = true;
    }

    /**
     * Byte arrays hash by content, LiteEnum values go to ThrowHelper.unsupported, and everything
     * else uses its own hashCode.
     */
    public static int hashOf(Object value) {
        if (value instanceof byte[]) {
            return LiteUtils.hashBytes((byte[]) value);
        }
        if (!(value instanceof LiteEnum)) {
            return value.hashCode();
        }
        ThrowHelper.unsupported();
        return 0;
    }

    public static MutableLiteMap emptyMap() {
        return EMPTY;
    }

    /**
     * Checks mutability before looking at other, so merging even an empty map into a frozen one
     * reaches ThrowHelper.unsupported.
     */
    public final void mergeFrom(MutableLiteMap other) {
        ensureMutable();
        if (!other.isEmpty()) {
            putAll(other);
        }
    }

    @Override
    public final void clear() {
        ensureMutable();
        super.clear();
    }

    /**
     * Returns a new mutable map even when this one is frozen; an empty source gives a fresh empty
     * map, not EMPTY.
     */
    public final MutableLiteMap mutableCopy() {
        return isEmpty() ? new MutableLiteMap() : new MutableLiteMap(this);
    }

    @Override
    public final Set entrySet() {
        return isEmpty() ? Collections.EMPTY_SET : super.entrySet();
    }

    /**
     * Matches any Map with the same size and keys. Byte-array values compare by content, so two
     * maps holding distinct arrays with equal contents are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        if (this == map) {
            return true;
        }
        if (size() != map.size()) {
            return false;
        }
        for (Object item : entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if (!map.containsKey(entry.getKey())) {
                return false;
            }
            Object value = entry.getValue();
            Object obj2 = map.get(entry.getKey());
            if ((value instanceof byte[]) && (obj2 instanceof byte[])) {
                if (!Arrays.equals((byte[]) value, (byte[]) obj2)) {
                    return false;
                }
            } else if (!value.equals(obj2)) {
                return false;
            }
        }
        return true;
    }

    public final void makeImmutable() {
        this.mutable = false;
    }

    public final boolean isMutable() {
        return this.mutable;
    }

    public final void ensureMutable() {
        if (!this.mutable) {
            ThrowHelper.unsupported();
        }
    }

    /**
     * Sums hashOf(value) XOR hashOf(key) over all entries, so entry order does not change the
     * result. Overflow simply wraps.
     */
    @Override
    public final int hashCode() {
        int iHashCode = 0;
        for (Object item : entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            int keyHash = hashOf(entry.getKey());
            iHashCode += hashOf(entry.getValue()) ^ keyHash;
        }
        return iHashCode;
    }

    /**
     * Mutability is checked before nulls, so on a frozen map ThrowHelper.unsupported is called
     * first.
     */
    @Override
    public final Object put(Object obj, Object obj2) {
        ensureMutable();
        LiteUtils.checkNotNull(obj);
        LiteUtils.checkNotNull(obj2);
        return super.put(obj, obj2);
    }

    @Override
    public final void putAll(Map map) {
        ensureMutable();
        for (Object obj : map.keySet()) {
            LiteUtils.checkNotNull(obj);
            LiteUtils.checkNotNull(map.get(obj));
        }
        super.putAll(map);
    }

    @Override
    public final Object remove(Object obj) {
        ensureMutable();
        return super.remove(obj);
    }
}
