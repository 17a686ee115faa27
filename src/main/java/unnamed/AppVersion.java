/*
 * Holds an immutable three-part version and computes one int, packed, from it at construction;
 * comparing, equality and hashing all read packed, not the separate parts. packVersion rejects any
 * part outside 0 to 255, which is what lets packed hold the whole version without loss. The
 * two-argument constructor sets patch to 0.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A version made of three components: major, minor and patch.
 *
 * Versions compare by major first, then by minor, then by patch.
 *
 * All components are following the rule: `[0, 256)` range, such guarantee allows to serialize/encode a version to
 * a primitive `Int`.
 */
public final class AppVersion implements Comparable{
    public static final Companion Companion2 = new Companion(null);
    public final int major;
    public final int minor;
    public final int patch;
    public static final AppVersion ZERO = new AppVersion(0, 0, 0);
    /**
     * Major sits in bits 16 and up, minor in bits 8 to 15 and patch in bits 0 to 7.
     */
    public final int packed;

    public AppVersion( int major,  int minor) {
        this(major, minor, 0);
    }


    public AppVersion( int major,  int minor,  int patch) {

        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.packed = this.packVersion(this.major, this.minor, this.patch);
    }

    public final int packVersion(int major, int minor, int patch) {

        if (major < 0 || major >= 256 || minor < 0 || minor >= 256 || patch < 0 || patch >= 256) {

            String message = "Version components are out of range: " + major + '.' + minor + '.' + patch;
            throw new IllegalArgumentException(message.toString());
        }

        // Example: 1.2.3 gives 65536 + 512 + 3 = 66051; each part fits in 8 bits, so no addition
        // carries into the next field.
        return (major << 16) + (minor << 8) + patch;
    }

    public int compareVersions(AppVersion other) {
        other.getClass();
        // packed is at most 16777215, so the difference cannot overflow; its sign gives the order,
        // e.g. 1.2.3 minus 1.3.0 is 66051 - 66304 = -253.
        return this.packed - other.packed;
    }

    @Override
    public int compareTo(Object other){
        return this.compareVersions((AppVersion)other);
    }

    @Override
    public boolean equals( Object o) {
        if (this == o) {
            return true;
        } else {
            boolean equal;
            if (o instanceof AppVersion) {
                AppVersion major = (AppVersion)o;
                equal = this.packed == major.packed;
            } else {
                equal = false;
            }

            return equal;
        }
    }

    @Override
    public int hashCode() {
        return this.packed;
    }

    @Override
    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

    }
}
