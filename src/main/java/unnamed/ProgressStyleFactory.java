/*
 * Static factory returning a new Notification.ProgressStyle on every call.
 */
package unnamed;

import android.app.Notification;

public abstract class ProgressStyleFactory {

    public static Notification.ProgressStyle createProgressStyle(){
        return new Notification.ProgressStyle();
    }
}
