/*
 * Gives a task its Android context plus logger, settings, network and storage.
 */
package unnamed;

import android.content.Context;

public interface TaskCallback {
    Context getContext();

    AppLogger getLogger();
    AppSettings2 getSettings();
    NetworkClient getNetwork();
    StorageRepository getStorage();
}
