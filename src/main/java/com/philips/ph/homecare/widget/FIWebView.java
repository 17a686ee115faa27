/*
 * Sets up a WebView for display only: both constructors run one settings routine that enables
 * JavaScript, DOM storage and wide viewports, turns off zoom and multiple windows, and forces dark
 * rendering when night mode is active on API 29 and later. Touch events are never passed to the
 * WebView, so the page cannot be scrolled or tapped.
 */
package com.philips.ph.homecare.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FIWebView extends WebView {
    public FIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public FIWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView() {
        // Masking uiMode keeps only the night-mode bits.
        final int DARK_THEME_FLAG = getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        WebSettings webSettings = getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setForceDark exists from API 29 (above P), so the version check must stay ahead of the
        // call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && DARK_THEME_FLAG == Configuration.UI_MODE_NIGHT_YES) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }

        setLongClickable(false);
        setScrollbarFadingEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        setFocusable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling super, so the event is neither handled nor consumed and
        // goes back to the parent.
        return false;
    }
}
