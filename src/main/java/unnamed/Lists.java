/*
 * Wraps one element, null included, in a one-element array passed to ListUtils.asList.
 */
package unnamed;

import java.util.List;

public abstract class Lists {
    public static List singletonList(Object element) {
        Object[] elements = new Object[]{element};
        return ListUtils.asList(elements);
    }
}
