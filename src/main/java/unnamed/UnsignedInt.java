/*
 * Boxes an int whose 32 bits are read as unsigned; the static *Impl helpers work on a raw int, and
 * the instance methods pass value to them.
 */
package unnamed;

public final class UnsignedInt implements Comparable {
    public static final Companion INSTANCE = new Companion(null);
    public final int value;

    public static final class Companion {
        public Companion() { }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public UnsignedInt(int i) {
        this.value = i;
    }

    public static final UnsignedInt boxImpl(int i) {
        return new UnsignedInt(i);
    }

    public static int constructorImpl(int i) {
        return i;
    }

    public static boolean equalsImpl(int i, Object obj) {
        // False for anything that is not an UnsignedInt, an Integer holding the same number
        // included.
        if (!(obj instanceof UnsignedInt)) {
            return false;
        }
        return i == ((UnsignedInt) obj).unboxImpl();
    }

    public static int hashCodeImpl(int i) {
        // Hashing the signed int agrees with equals, which compares the raw bits.
        return Integer.hashCode(i);
    }

    // Renders the value as unsigned
    public static String toStringImpl(int i) {
        // Masking widens to long without sign extension: -1 prints as 4294967295.
        return String.valueOf(i & 0xffffffffL);
    }

    @Override
    public int compareTo(Object obj) {
        int other = ((UnsignedInt) obj).unboxImpl();
        // Unsigned order, so -1 (4294967295) sorts above 1; an argument that is not an UnsignedInt
        // throws ClassCastException.
        return Integer.compareUnsigned(unboxImpl(), other);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(this.value, obj);
    }

    public final int unboxImpl() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.value);
    }

    @Override
    public String toString() {
        return toStringImpl(this.value);
    }
}
