/*
 * Lazily yields the index ranges of the input pieces that lie between delimiters. Each piece is
 * computed only when hasNext or next asks for it. A positive limit caps the number of pieces, and
 * the last piece always runs to the end of the input. The start index is clamped into the input
 * before searching begins.
 */
package unnamed;

import java.util.Iterator;

/**
 * Splits the input into ranges at the delimiters located by the finder, which returns a pair of
 * the delimiter's start index and length, or null when no delimiter is left.
 */
public final class SplitSequence implements Sequence {
    public final CharSequence input;
    public final int start;
    public final int limit;
    public final BiAction finder;

    public SplitSequence(CharSequence input, int start, int limit, BiAction finder) {
        this.input = input;
        this.start = start;
        this.limit = limit;
        this.finder = finder;
    }

    /**
     * These static accessors let the inner iterator read the fields through an explicit receiver.
     */
    public static final CharSequence getInput(SplitSequence $this) {
        return $this.input;
    }

    public static final int getStart(SplitSequence $this) {
        return $this.start;
    }

    public static final int getLimit(SplitSequence $this) {
        return $this.limit;
    }

    public static final BiAction getFinder(SplitSequence $this) {
        return $this.finder;
    }

    @Override
    public Iterator iterator() {
        return new SplitIterator();
    }

    private final class SplitIterator implements Iterator<IntRange>, IteratorMarker {
        /**
         * A value of -1 means the next piece is not computed yet, 0 means the iterator is
         * exhausted, and 1 means nextItem holds a piece.
         */
        public int nextState = -1;
        public int currentStartIndex;
        /**
         * This is set to -1 once the final piece is emitted, so the following calcNext reports
         * exhaustion.
         */
        public int nextSearchIndex;
        public IntRange nextItem;
        public int counter;

        SplitIterator() {
            // Clamping ensures that a negative or too-large start still begins within 0..length.
            currentStartIndex = RangeUtils.coerceIn(getStart(SplitSequence.this), 0, SplitSequence.getInput(SplitSequence.this).length());
            nextSearchIndex = currentStartIndex;
        }

        private final void calcNext() {
            if (nextSearchIndex < 0) {
                nextState = 0;
                nextItem = null;
            } else {
                int nextIndex;
                IntRange lastRange;
                if (SplitSequence.getLimit(SplitSequence.this) > 0) {
                    ++counter;
                    // With limit 2, the first call counts 1 and splits normally; the second call
                    // counts 2 and returns the remaining input as the last piece.
                    if (counter >= SplitSequence.getLimit(SplitSequence.this)) {
                        lastRange = new IntRange(currentStartIndex, StringsKt.getLastIndex(SplitSequence.getInput(SplitSequence.this)));
                        nextItem = lastRange;
                        nextSearchIndex = -1;
                        nextState = 1;
                        return;
                    }
                }

                // The search index can pass the length only after an empty delimiter's extra step
                // at the end of the input.
                if (nextSearchIndex > SplitSequence.getInput(SplitSequence.this).length()) {
                    lastRange = new IntRange(currentStartIndex, StringsKt.getLastIndex(SplitSequence.getInput(SplitSequence.this)));
                    nextItem = lastRange;
                    nextSearchIndex = -1;
                    nextState = 1;
                } else {
                    Pair match = (Pair)SplitSequence.getFinder(SplitSequence.this).invoke(SplitSequence.getInput(SplitSequence.this), nextSearchIndex);
                    if (match == null) {
                        lastRange = new IntRange(currentStartIndex, StringsKt.getLastIndex(SplitSequence.getInput(SplitSequence.this)));
                        nextItem = lastRange;
                        nextSearchIndex = -1;
                        nextState = 1;
                    } else {
                        nextIndex = ((Number)match.component1()).intValue();
                        int length = ((Number)match.component2()).intValue();
                        // The end is exclusive. For "a,b" with a delimiter at index 1 of length 1,
                        // this gives 0 until 1, and the next piece starts at 2.
                        nextItem = RangeUtils.until(currentStartIndex, nextIndex);
                        currentStartIndex = nextIndex + length;
                        // An empty delimiter advances the search by one to avoid matching it again
                        nextSearchIndex = currentStartIndex + (length == 0 ? 1 : 0);
                        nextState = 1;
                    }
                }
            }

        }

        @Override
        public IntRange next() {
            if (nextState == -1) {
                calcNext();
            }

            if (nextState == 0) {
                IteratorErrors.throwNoSuchElement();
                return null;
            }

            IntRange result = nextItem;
            // Resetting the state to -1 makes the next call compute a fresh piece instead of
            // returning this one again.
            nextItem = null;
            nextState = -1;
            return result;
        }

        @Override
        public boolean hasNext() {
            if (nextState == -1) {
                calcNext();
            }

            return nextState == 1;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
