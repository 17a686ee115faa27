/*
 * Flags telling whether storing is enabled, including storing of null entries.
 */
package unnamed;

public interface StoreFlags {
   boolean isEnabled();

   boolean isStoreNullEnabled();
}
