/*
 * Wraps one Integer that may be null and compares it with any IntValue through getValue, so two
 * wrappers of 5 are equal whatever their classes.
 */
package unnamed;

import java.util.Objects;

/**
 * The IntValue that IntValue.of builds: equal when the values are equal.
 */
final class IntValueImpl extends IntValue {
    private final Integer value;

    IntValueImpl(Integer value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntValue && Objects.equals(value, ((IntValue) other).getValue());
    }

    @Override
    public int hashCode() {
        // Matches equals: equal values give equal hashes, and a null value hashes to 0.
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return "IntValue{value=" + value + "}";
    }
}
