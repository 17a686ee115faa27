/*
 * Inclusive range over Comparable bounds, with static helpers that decide emptiness and membership
 * by compareTo alone.
 */
package unnamed;

public interface ClosedRange {
    Comparable getStart();

    Comparable getEndInclusive();

    public abstract static class ClosedRangeUtil {
        public static boolean isEmpty(ClosedRange range) {
            // Empty only when start sorts after end, so 3..3 is not empty and contains 3.
            return range.getStart().compareTo(range.getEndInclusive()) > 0;
        }

        public static boolean contains(ClosedRange range, Comparable value) {
            return value.compareTo(range.getStart()) >= 0 && value.compareTo(range.getEndInclusive()) <= 0;
        }
    }
}
