/*
 * Declares a string-keyed store whose get returns ApplianceBase while put and update take string
 * values.
 */
package unnamed;

public interface KeyValueStore {
   boolean contains(String key);

   ApplianceBase get(String key);

    String getKeys();

   boolean isOpen();

   void put(String key, String value);

   void update(String key, String value);

   void delete(String key);
}
