/*
 * Lists of one element or none are left as they are; longer ones are sorted stably by
 * Collections.sort.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Sorts a list in place by its elements' natural order.
 */
public abstract class ListSorter {
    public static <T extends Comparable<? super T>> void sort(List<T> list) {
        if (list.size() > 1) {
            Collections.sort(list);
        }
    }
}
