/*
 * Region settings that add nothing to BaseAppSettings, plus a check for whether the caller is on
 * the main thread.
 */
package unnamed;

import android.os.Looper;

/**
 * The settings DeviceRegistry gives DeviceManager outside the China region.
 */
public class AppSettings2 extends BaseAppSettings {

    public AppSettings2() {
    }

    /**
     * A thread without a Looper gets null from myLooper and therefore false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
