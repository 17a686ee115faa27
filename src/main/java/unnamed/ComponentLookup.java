/*
 * Pairs a support check for a class with a lookup of its TypeInfo.
 */
package unnamed;

public interface ComponentLookup {

    boolean supports(Class<?> type);

    TypeInfo get(Class<?> type);
}
