/*
 * Binder callback interface that delivers a package name, action, extras bundle and timestamp, and
 * reports a version.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface AidlCallback extends IInterface {

    void notifyCallback(String packageName, String action, Bundle extras, long timestamp);

    int getVersion();
}
