/*
 * Keeps the screen's Context for its pages until release drops it; after release, context is null.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: the screen's context for what its pages open.
 */
public class BaseWebViewClient extends WebViewClient {
    public Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }
}
