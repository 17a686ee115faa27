/*
 * Wraps a List in a ListWrapper through of(), and createDefaultOptions builds RequestOptions with
 * the CONFIG category and null values ignored.
 */
package unnamed;

import java.util.List;

public abstract class ItemList {
    public static ItemList of(List list) {
        return new ListWrapper(list);
    }

    public static RequestOptions createDefaultOptions() {
        return new Builder().configure(OptionCategory.CONFIG).ignoreNullValues(true).build();
    }

    public abstract List getItems();
}
