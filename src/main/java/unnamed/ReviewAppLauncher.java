/*
 * Holds a context and a fallback URL until launch is called, then hands both to the shared
 * openMarket helper, which does the actual opening; the launcher keeps no other state.
 */
package unnamed;

import android.content.Context;

/**
 * Opens the app's store page so the user can rate it; the fallback URL (may be null) is opened
 * when no store app handles the market link.
 */
public final class ReviewAppLauncher {
    private final Context context;
    private final String fallbackUrl;

    public ReviewAppLauncher(Context context, String fallbackUrl) {
        this.context = context;
        this.fallbackUrl = fallbackUrl;
    }

    public void launch() {
        Utils.INSTANCE.openMarket(context, fallbackUrl);
    }
}
