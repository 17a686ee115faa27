package unnamed;

/**
 * Entries are written as string pairs but read back as ApplianceBase.
 */
public interface KeyValueStore {
   boolean contains(String str);

   ApplianceBase get(String str);

    String getKeys();

   boolean isOpen();

   void put(String str, String str2);

   void update(String str, String str2);

   void delete(String str);
}
