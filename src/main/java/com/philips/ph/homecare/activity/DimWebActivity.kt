/*
 * Shows a single web page in its own screen. The companion's open helpers pack the URL, an
 * optional page name and a transparency flag into intent extras. onCreate reads them, builds the
 * layout, configures the WebView in setupWebView, loads the URL and logs a page view when a name
 * was given. Any link followed inside the page ends the screen through webViewClient. onPause and
 * onResume are passed on to the WebView, and onDestroy tears it down and clears every view field,
 * so these fields are only non-null between onCreate and onDestroy.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2
import unnamed.Advice
import unnamed.Logger2
import unnamed.Utils

class DimWebActivity : BasicActivity(), View.OnClickListener {
    private var webView: WebView? = null
    private var frameLayout: FrameLayout? = null
    private var closeButton: View? = null
    /**
     * Read from the intent in onCreate before setupWebView runs, because setupWebView uses it to
     * choose the background.
     */
    private var transparent = false
    private var pageName: String? = null
    /**
     * Nullable so that onDestroy can drop the reference.
     */
    private var webViewClient: WebViewClient? = object : WebViewClient() {
        // Any navigation closes this screen; links other than the close link are handed on to be opened elsewhere.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger2.logDebug(
                    localClassName, String.format(
                    "shouldOverrideUrlLoading(%s)", url
            )
            )
            // The match ignores case, so an upper-case form of the close link also just closes the
            // screen.
            if (url.startsWith("dirtybeijing://internal_web/close", true)) {
                finish()
            } else {
                finish()
                // Uses the application context rather than the activity, which has just been told
                // to finish.
                Utils.INSTANCE.openUrl(applicationContext, url)
            }
            // Returning true stops the WebView from loading the URL itself, so no page is ever
            // followed inside this screen.
            return true
        }
    }

    private fun setupWebView() {
        webView = findViewById(R.id.dimWeb_webView_id)
        webView!!.settings.run {
            cacheMode = WebSettings.LOAD_NO_CACHE
            pluginState = WebSettings.PluginState.ON
            useWideViewPort = true
            allowFileAccess = true
            setSupportZoom(false)
            builtInZoomControls = false
            domStorageEnabled = true
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            // The force-dark setting is applied only in dark mode; otherwise the WebView keeps its
            // default.
            if (isDarkMode) {
                forceDark = WebSettings.FORCE_DARK_ON
            }
        }
        // A transparent background lets the layout behind the page show through. openAdvice turns
        // this on.
        if (transparent) {
            webView!!.setBackgroundColor(Color.TRANSPARENT)
        }
        webView!!.webViewClient = webViewClient!!
    }

    override fun onClick(v: View) {
        if (v.id == R.id.dimWeb_close_btn) {
            // The close button takes the same path as the system back key.
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val url = intent.getStringExtra("url")
        Logger2.logInfo("DimWebActivity", "URL = $url")
        transparent = intent.getBooleanExtra(TRANSPARENT_KEY, false)
        if (intent.hasExtra("page_name")) {
            pageName = intent.getStringExtra("page_name")
        }
        setContentView(R.layout.activity_dim_web_layout)
        frameLayout = findViewById(R.id.dimWeb_layout_id)
        closeButton = findViewById(R.id.dimWeb_close_btn)
        setupWebView()
        // This relies on the url extra, which open always sets.
        webView!!.loadUrl(url!!)
        closeButton!!.setOnClickListener(this)
        pageName?.let { AnalyticsTracker2.trackPageView(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is removed from its parent before destroy is called.
        webView!!.stopLoading()
        webView!!.webChromeClient = null
        webView!!.removeAllViews()
        frameLayout!!.removeView(webView)
        webView!!.destroy()
        frameLayout!!.removeAllViews()
        closeButton!!.setOnClickListener(null)
        closeButton = null
        webViewClient = null
        webView = null
        frameLayout = null
    }

    override fun onPause() {
        super.onPause()
        webView!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView!!.onResume()
    }

    companion object {
        private const val READING_URL_FORMAT = "https://pollution-info.example/readings/%s/%s.html"
        private const val ADVICE_URL_FORMAT = "https://pollution-info.example/advice/index.html?type=%s&lang=%s&level=%s"
        private const val TRANSPARENT_KEY = "transparent"

        fun open(context: Context, url: String, pageName: String? = null, transparent: Boolean = false) {
            // If no WebView is available, the method returns without opening anything.
            if (!Utils.isWebViewAvailable(context)) return
            val intent = Intent(context, DimWebActivity::class.java)
            // The page-name extra is put only when a name is given, which is why onCreate checks
            // hasExtra.
            if (pageName != null) {
                intent.putExtra("page_name", pageName)
            }
            intent.putExtra("url", url)
            intent.putExtra(TRANSPARENT_KEY, transparent)
            context.startActivity(intent)
        }

        fun openAdvice(context: Context, advice: Advice?, pageName: String?) {
            if (advice == null) return
            // For example, category "mask", language "en" and key "3" give
            // .../advice/index.html?type=mask&lang=en&level=3.
            val url = String.format(
                    ADVICE_URL_FORMAT, advice.category,
                    App.getInstance().getLanguageCode(), advice.key
            )
            open(context, url, pageName, true)
        }

        fun openReadings(context: Context, id: String?, pageName: String?) {
            if (id == null) return
            // The language comes before the id, so language "en" and id "42" give
            // .../readings/en/42.html, shown without transparency.
            val url = String.format(
                    READING_URL_FORMAT,
                    App.getInstance().getLanguageCode(), id
            )
            open(context, url, pageName, false)
        }
    }
}
