/*
 * Pairs a WebView with a JsBridge so native code can load pages, push JSON into page script, and
 * tear both down. The bridge is registered under the interface name only in configure, so page
 * script cannot reach it before configure runs. After destroy both fields are null. callJsFunction
 * then returns quietly, but loadUrl and configure must not be called because they use the WebView
 * without a null check.
 */
package unnamed;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class HomeLabWebViewHelper {
    public final String jsHelperName;
    public final String jsInterfaceName;
    public final String jsFunctionName;
    public JsBridge jsHandler;
    public WebView webView;

    public HomeLabWebViewHelper(JsBridge.Listener bridgeListener, WebView webView) {
        super();
        // These names are fixed per instance. The interface name is what configure registers the
        // bridge under and what destroy removes. The function name is what callJsFunction asks the
        // bridge to invoke.
        this.jsHelperName = "HomeLabJsHelper";
        this.jsInterfaceName = "JsHandler";
        this.jsFunctionName = "sendDataToWebview";
        this.jsHandler = new JsBridge(bridgeListener, webView);
        this.webView = webView;
    }

    public void destroy() {
        // Teardown order: first detach the bridge interface and both clients and stop loading,
        // then take the WebView out of its parent, and only then destroy it and the bridge.
        this.webView.removeJavascriptInterface(this.jsInterfaceName);
        this.webView.setWebChromeClient(null);
        this.webView.setWebViewClient(null);
        this.webView.stopLoading();
        this.webView.removeAllViews();
        ViewGroup parent = (ViewGroup)this.webView.getParent();
        if(parent != null) {
            parent.removeView(this.webView);
        }

        this.webView.destroy();
        this.jsHandler.destroy();
        // With the fields cleared, a later callJsFunction hits its null check and does nothing.
        this.webView = null;
        this.jsHandler = null;
    }

    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    /**
     * Forwards the JSON to the bridge's javaFnCall under the fixed function name. It is a no-op
     * once destroy has run.
     */
    public void callJsFunction(String json) {
        JsBridge jsBridge = this.jsHandler;
        if(jsBridge == null) {
            return;
        }

        jsBridge.javaFnCall(this.jsFunctionName, json);
    }

    /**
     * Applies all settings before adding the bridge interface, so pages loaded after this call get
     * both. The WebView must still exist.
     */
    public void configure() {
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(2);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.addJavascriptInterface(this.jsHandler, this.jsInterfaceName);
    }
}
