/*
 * Receives a name, an int status, a throwable, a byte array and a header map.
 */
package unnamed;

import java.util.Map;

public interface LogHandler {
	void handle(String name, int status, Throwable error, byte[] data, Map headers);
}
