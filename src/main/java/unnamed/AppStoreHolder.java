/*
 * Lazily creates one shared AppStore. The synchronized check-then-create means concurrent first
 * calls still build only one.
 */
package unnamed;

import android.content.Context;

public class AppStoreHolder {
    public static final AppStoreHolder INSTANCE = new AppStoreHolder();

    public AppStore store = null;

    /**
     * 获取单例的AppStore
     */
    public static AppStore getInstance(Context context) {
        return INSTANCE.getOrCreateStore(context);
    }

    public final synchronized AppStore getOrCreateStore(Context context) {
        if (store == null) {
            // The application context is preferred when there is one. Only the first caller's
            // context is used; later ones are ignored.
            final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            store = new AppStore(appContext);
        }
        return store;
    }
}
