/*
 * Wraps one ConcurrentHashMap, reachable through the static getMap accessor.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class KeyedMap {
   public final ConcurrentHashMap map = new ConcurrentHashMap();

   public static final ConcurrentHashMap getMap(KeyedMap keyedMap) {
      return keyedMap.map;
   }
}
