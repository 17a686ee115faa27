/*
 * Caches Application.getProcessName() in a static field; while that result is null, each call
 * fetches it again.
 */
package unnamed;

import android.app.Application;

public abstract class ProcessNameHolder {
    public static  String cachedName;

    public static  String getProcessName() {

        cachedName = cachedName != null ? cachedName : Application.getProcessName();

        return cachedName;
    }
}
