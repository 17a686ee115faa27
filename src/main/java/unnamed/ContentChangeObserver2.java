package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver2 extends ContentObserver {
    // Notifications are posted to the given handler, or delivered without one when it is null.
    public ContentChangeObserver2(PurifierContext purifierContext, Handler handler) {
        super(handler);
    }

    @Override
    public final void onChange(boolean selfChange) {
        PurifierModeSync.onContentChanged();
    }
}
