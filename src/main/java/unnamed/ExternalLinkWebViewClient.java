/*
 * Intercepts WebView navigation. Tel links open the dialer, mailto links start a send intent, and
 * any scheme other than http, https, file or ftp goes to a view intent; those four are left to the
 * WebView. The scheme checks ignore case, and returning true keeps the WebView from loading the
 * URL itself.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class ExternalLinkWebViewClient extends WebViewClient {

    public Context context;

    public ExternalLinkWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * After this call, an intercepted link throws on the null context, and the catch hands it back
     * to the default handling.
     */
    public void detach() {
        this.context = null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            try {
                String lowerCaseUrl = url.toLowerCase();
                Intent intent;
                Uri uri;
                if (lowerCaseUrl.startsWith("tel:")) {
                    uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_DIAL, uri);
                    // NEW_TASK is required when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                    return true;
                } else if (lowerCaseUrl.startsWith("mailto:")) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/octet-stream");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.replaceFirst("mailto:", "")});
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                    return true;
                } else if (!url.toLowerCase().startsWith("http:") && !url.toLowerCase().startsWith("https:") && !url.toLowerCase().startsWith("file:") && !url.toLowerCase().startsWith("ftp:")) {
                    uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } catch (Exception e) {
                // Catches failures such as no installed app handling the intent, and falls back to
                // the default loading.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }
}
