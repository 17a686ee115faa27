/*
 * Immutable, serializable holder of three values with value-based equals, hashCode and toString.
 * The componentN accessors and the getters return the same fields. Serializing only works when all
 * three held values are serializable.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Triple implements Serializable {
    private final Object first;
    private final Object second;
    private final Object third;

    public Triple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    public final Object component3() {
        return this.third;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(!(obj instanceof Triple)) {
            return false;
        } else {
            Triple other = (Triple)obj;
            if(!Intrinsics.areEqual(this.first, other.first)) {
                return false;
            } else if(!Intrinsics.areEqual(this.second, other.second)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.third, other.third);
            }
        }
    }

    public final Object getThird() {
        return this.third;
    }

    @Override
    public int hashCode() {
        // For example, Triple(1, null, "x") gives ((1 * 31 + 0) * 31) + 120 = 1081, since each
        // null member contributes 0.
        int result = (this.first == null ? 0 : this.first.hashCode()) * 31;
        result = (result + (this.second == null ? 0 : this.second.hashCode())) * 31;
        return result + (this.third != null ? this.third.hashCode() : 0);
    }

    @Override
    public String toString() {
        // For example, Triple(1, null, "x") prints (1, null, x).
        return '(' + String.valueOf(this.first) + ", " + String.valueOf(this.second) + ", " + String.valueOf(this.third) + ')';
    }
}
