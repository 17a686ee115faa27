/*
 * Bridge object exposed to JavaScript in a WebView. jsFnCall routes three named commands from the
 * page to the Listener, and javaFnCall echoes a param::data message back by loading a javascript:
 * URL that calls displayJavaMsg. After destroy drops both references, both calls do nothing.
 */
package unnamed;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class JsBridge {
   public Listener listener;
   public WebView webView;

   public JsBridge(Listener listener, WebView webView) {
      this.listener = listener;
      this.webView = webView;
   }

   public void destroy() {
      this.webView = null;
      this.listener = null;
   }

   @JavascriptInterface
   public void javaFnCall(String param, String data) {
      if (this.webView == null) {
         return;
      }
      // The message is passed as a quoted JavaScript string literal.
      String script = "javascript:displayJavaMsg(" + JSONObject.quote(param + "::" + data) + ")";
      this.webView.loadUrl(script);
   }

   @JavascriptInterface
   public void jsFnCall(String param, String data) {
      // The field is read once into a local, so a concurrent destroy cannot null it between the
      // check and the call.
      Listener listener = this.listener;
      if (listener != null) {
         // Commands other than these three are ignored.
         if ("openUrlInBrowser".equals(param)) {
            listener.onOpenUrl(data);
         } else if ("webContentLoaded".equals(param)) {
            listener.onWebContentLoaded2(data);
         } else if ("closeWebView".equals(param)) {
            listener.onCloseWebView(data);
         }
      }
   }

   public interface Listener {
      void onOpenUrl(String url);

      void onWebContentLoaded2(String data);

      void onCloseWebView(String data);
   }
}
