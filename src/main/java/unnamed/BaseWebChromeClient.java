package unnamed;

import android.webkit.WebChromeClient;

/**
 * The app's WebChromeClient; screens override the page events they show (progress, dialogs).
 */
public class BaseWebChromeClient extends WebChromeClient {
}
