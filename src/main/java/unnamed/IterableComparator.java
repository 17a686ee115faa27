/*
 * Orders IterableBase sequences lexicographically by their elements' int values, and falls back to
 * size when one sequence is a prefix of the other. Example: [1,2] against [1,3] differs at the
 * second element and returns negative. [1,2] against [1,2,0] exhausts the first, compares sizes 2
 * and 3, and also returns negative.
 */
package unnamed;

import java.util.Comparator;

public final class IterableComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        IterableBase first = (IterableBase) o1;
        IterableBase second = (IterableBase) o2;
        IteratorBase firstIterator = (IteratorBase) first.iterator();
        IteratorBase secondIterator = (IteratorBase) second.iterator();
        while (firstIterator.hasNext() && secondIterator.hasNext()) {
            int result = Integer.compare(IterableBase.toInt(firstIterator.nextValue()), IterableBase.toInt(secondIterator.nextValue()));
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(first.size(), second.size());
    }
}
