/*
 * Contract for looking up a Map by its integer map id.
 */
package unnamed;

import java.util.Map;

public interface MapProvider {

    Map getMapById(int mapId);
}
