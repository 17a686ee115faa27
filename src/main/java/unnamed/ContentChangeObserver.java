package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
    public final ConfigStore target;

    /**
     * onChange is posted to the given handler's thread, or runs without one when it is null.
     */
    public ContentChangeObserver(ConfigStore target, Handler handler) {
        super(handler);
        this.target = target;
    }

    @Override
    public final void onChange(boolean byMe) {
        // Drop cached values, then tell listeners the content changed
        this.target.invalidateCache();
        // Invalidation must come first so listeners that read the store see fresh values.
        ConfigStore.notifyListeners(this.target);
    }
}
