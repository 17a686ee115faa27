/*
 * Shows a notice page full-screen in a WebView, started through the companion start with a URL and
 * a page name passed as extras. onCreate hooks up the close button, configures the WebView, loads
 * the URL and tracks a page view under the page name. Any navigation inside the page ends the
 * activity, and non-close links are also passed to Utils to open. Lifecycle callbacks forward
 * pause and resume to the WebView, and onDestroy tears it down.
 */
package com.philips.ph.homecare.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2
import unnamed.AppPreferences
import unnamed.Logger
import android.webkit.WebChromeClient
import unnamed.Utils

class WebNoticeActivity : BasicActivity(), View.OnClickListener {
    private var webView: WebView? = null
    private var rootLayout: ConstraintLayout? = null
    private var closeButton: View? = null
    private lateinit var pageName: String
    /**
     * Every URL is intercepted and true is returned, so the WebView never navigates itself. A URL
     * starting with the close prefix (matched ignoring case) only finishes; any other URL also
     * finishes and goes to Utils.openUrl with the application context rather than this finishing
     * activity.
     */
    private var webViewClient: WebViewClient? = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.logDebug(localClassName, String.format("shouldOverrideUrlLoading(%s)", url))
            if (url.startsWith("dirtybeijing://internal_web/close", true)) {
                finish()
            } else {
                finish()
                Utils.INSTANCE.openUrl(applicationContext, url)
            }
            return true
        }
    }

    companion object {
        /**
         * Returns without starting anything when no usable WebView exists. Both extras must be
         * set, because onCreate reads them with !! and would throw.
         */
        fun start(context: Context, url: String, name: String) {
            if (!Utils.isWebViewAvailable(context)) {
                return
            }
            val intent = Intent(context, WebNoticeActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("page_name", name)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView = findViewById(R.id.notice_web_view)
        val webSettings = webView!!.settings
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.useWideViewPort = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webView!!.webViewClient = webViewClient!!
        webView!!.webChromeClient = WebChromeClient()
    }


    /**
     * Stores "Y" through setO2Notice before finishing; closing through a link in webViewClient
     * stores nothing.
     */
    override fun onClick(view: View) {
        if (R.id.notice_close_btn == view.id) {
            AppPreferences.getInstance().setO2Notice("Y")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        rootLayout = findViewById(R.id.notice_layout)
        closeButton = findViewById(R.id.notice_close_btn)
        closeButton!!.setOnClickListener(this)
        initWebView()
        val url = intent.getStringExtra("url")
        pageName = intent.getStringExtra("page_name")!!
        webView!!.loadUrl(url!!)
        AnalyticsTracker2.trackPageView(pageName)
    }

    /**
     * Tear-down order: stop loading, drop the chrome client, detach from rootLayout, destroy, then
     * null every view field.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView!!.stopLoading()
        webView!!.webChromeClient = null
        webView!!.removeAllViews()
        rootLayout!!.removeView(webView)
        webView!!.destroy()
        rootLayout!!.removeAllViews()
        closeButton!!.setOnClickListener(null)
        closeButton = null
        webViewClient = null
        webView = null
        rootLayout = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is swallowed; the notice closes only through its button or a link
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        webView!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView!!.onResume()
    }


}
