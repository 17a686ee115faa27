/*
 * Callback that receives a log level, tag, lines and two flags.
 */
package unnamed;

import java.util.List;

public interface ResultCallback3 {
    void onResult(LogLevel level, String tag, List lines, boolean includeGroups, boolean usePrivateZip);
}
