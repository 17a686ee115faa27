package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver2 extends ContentObserver {
    // The given handler is not used; notifications are delivered without one.
    public ContentChangeObserver2(PurifierContext purifierContext, Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        PurifierModeSync.onContentChanged();
    }
}
