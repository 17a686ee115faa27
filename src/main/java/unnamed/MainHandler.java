/*
 * Handler bound to the looper it is given, which also keeps a reference to the main looper
 * whatever looper it runs on.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public final Looper mainLooper;

    public MainHandler(Looper looper) {
        super(looper);
        this.mainLooper = Looper.getMainLooper();
    }

    public MainHandler(Looper looper, Callback callback) {
        super(looper, callback);
        this.mainLooper = Looper.getMainLooper();
    }
}
