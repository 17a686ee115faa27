/*
 * Pairing help screen that loads the configured brand's help URL into a WebView. onCreateView
 * inflates the frame once and finds the web view, and onViewCreated configures its settings and
 * loads the URL taken from AppConfig. onResume and onPause pass the lifecycle on to the WebView so
 * its page work pauses with the fragment. onDestroyView tears the WebView down and clears both
 * references. The activity title is cleared on resume and on every visibility change.
 */
package com.philips.ph.homecare.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.bean.BrandBean;

import unnamed.Logger;

/**
 * Shows the pairing help page in a web view.
 */
public class PhilipsPairingModeHelpFragment extends BasicFragment {

    /**
     * Serves as both the analytics screen name and the Logger tag.
     */
    public final String logTag = "PairHowTo";

    public FrameLayout rootLayout;
    public WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootLayout == null) {
            rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_pairing_mode, container, false);
            webView = rootLayout.findViewById(R.id.philips_pair_mode_help_web);
        }

        return rootLayout;
    }

    @Override
    public String getScreenName() {
        return logTag;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();

        requireActivity().setTitle("");
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        configureWebView();
        AppConfig data = AppConfig.Companion.getInstance();
        BrandBean brand = data.getPhilipsBrand();
        // When no brand is configured or its help URL is null or empty, nothing is loaded and the
        // page stays blank.
        if (brand != null && !TextUtils.isEmpty(brand.ewsHelpUrl)) {
            Logger.info(logTag, "Pair Help URL = " + brand.ewsHelpUrl);
            webView.loadUrl(brand.ewsHelpUrl);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        requireActivity().setTitle("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Loading is stopped and both clients are detached before the view leaves its parent.
        // Destroy is called only after the WebView is out of the hierarchy and is never touched
        // again, because the field is nulled below.
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.removeAllViewsInLayout();
        rootLayout.removeView(webView);
        webView.destroy();
        rootLayout.removeAllViewsInLayout();

        webView = null;
        rootLayout = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // Masking keeps only the night bits of uiMode, so the comparison below ignores the other
        // mode flags.
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        WebSettings webSettings = webView.getSettings();

        // With LOAD_NO_CACHE the help page is fetched from the network each time instead of being
        // shown from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setSupportZoom(false);
        webSettings.setDefaultFixedFontSize(16);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportMultipleWindows(false);

        /*
         * Enable Storage and JS
         */
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Dark rendering is forced only in system night mode; in day mode the WebView's default
        // force-dark setting stays.
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app. Both clients are reset to null in onDestroyView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }
}
