/*
 * Sets up a WebView at construction for display-only pages. JavaScript and DOM storage are on,
 * zoom and multiple windows are off, and forced dark rendering is used when the system night mode
 * is on. The view is not focusable or long-clickable, and it drops every touch event.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FIWebView extends WebView {
    public FIWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureWebView();
    }

    public FIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public final void configureWebView() {
        // Masking keeps only the night-mode bits of uiMode for the comparison below.
        int darkModeFlag = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        WebSettings setting = getSettings();

        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setUseWideViewPort(true);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setSupportMultipleWindows(false);
        setting.setDomStorageEnabled(true);

        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        if (darkModeFlag == Configuration.UI_MODE_NIGHT_YES) {
            setting.setForceDark(WebSettings.FORCE_DARK_ON);
        }

        setLongClickable(false);
        setScrollbarFadingEnabled(true);

        // With a plain WebViewClient set, links load inside this view instead of going to another
        // app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        setFocusable(false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super drops every touch, so the page gets no taps or
        // scrolls.
        return false;
    }
}
