/*
 * Range helpers: max and min for ints, longs and floats, and coercion into a closed range that
 * rejects a minimum above the maximum. Also builds an IntInterval from half-open bounds and makes
 * descending or re-stepped int progressions.
 */
package unnamed;

public abstract class RangeUtils extends RangeBase {
    /**
     * Ties return a; the value is the same either way.
     */
    public static int maxInt(int a, int b) {
        return a < b ? b : a;
    }

    public static long maxLong(long a, long b) {
        return a < b ? b : a;
    }

    /**
     * With NaN the comparison is false and a is returned, so maxFloat(NaN, 1) is NaN but
     * maxFloat(1, NaN) is 1.
     */
    public static float maxFloat(float a, float b) {
        return a < b ? b : a;
    }

    public static int minInt(int a, int b) {
        return a > b ? b : a;
    }

    public static long minLong(long a, long b) {
        return a > b ? b : a;
    }

    /**
     * Example: coerceInFloat(5, 0, 3) returns 3. A NaN value fails both comparisons and comes back
     * as NaN.
     */
    public static float coerceInFloat(float value, float minimumValue, float maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        return value < minimumValue ? minimumValue : value > maximumValue ? maximumValue : value;
    }

    public static int coerceInInt(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            ArgumentErrorsBase.throwRangeError("Cannot coerce value to an empty range: maximum ", maximumValue, " is less than minimum ", minimumValue, 46);
            return 0;
        }
        // Using <= only changes which side returns a value equal to the minimum. Example:
        // coerceInInt(-2, 0, 10) returns 0.
        return value <= minimumValue ? minimumValue : value > maximumValue ? maximumValue : value;
    }

    public static long coerceInLong(long value, long minimumValue, long maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        return value < minimumValue ? minimumValue : value > maximumValue ? maximumValue : value;
    }

    public static IntInterval createIntRange(int start, int endExclusive) {
        // The end is exclusive, so createIntRange(2, 5) gives 2..4. An end of Integer.MIN_VALUE
        // returns an empty interval, because end minus one would wrap to MAX_VALUE.
        return endExclusive <= Integer.MIN_VALUE ? IntInterval.Companion.empty() : new IntInterval(start, endExclusive - 1);
    }

    public static SteppedIntRange intProgression(int from, int to) {
        // Fixed step -1, counting down from from toward to.
        return SteppedIntRange.Companion.create(from, to, -1);
    }

    public static SteppedIntRange withStep(SteppedIntRange progression, int step) {
        // The new step must be positive. Its sign is flipped to match the existing direction, so a
        // 10-down-to-1 progression with step 3 becomes step -3.
        RangeBase.requirePositiveStep(step > 0, step);
        return SteppedIntRange.Companion.create(progression.getFirst(), progression.getLast(), progression.getStep() > 0 ? step : -step);
    }
}
