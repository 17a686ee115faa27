/*
 * Shows a web feed of articles inside a pull-to-refresh layout and reports article viewing to
 * analytics. onCreateView inflates the layout and finds the WebView. onViewCreated configures the
 * WebView, attaches ArticleWebViewClient and loads a feed URL built from the app's country and
 * language codes. Once a page has finished loading and the WebView has back history, the client
 * asks the page script for an article id through startView(), then records it in the database and
 * in analytics. goBackIfPossible asks finishView() for the reading time before stepping back.
 * onDestroyView tears the WebView down and relies on onViewCreated having set _webClient.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2
import unnamed.BaseWebViewClient
import unnamed.HomeCareDatabase

class ArticlesFragment : BasicFragment(), SwipeRefreshLayout.OnRefreshListener {
    private var _webClient: ArticleWebViewClient? = null
    private lateinit var _root: SwipeRefreshLayout
    private lateinit var _webView: WebView
    private var articleId: String? = null

    /**
     * Clears the refresh spinner after every load. canGoBack() is true only when the loaded page
     * is not the first in history, and that case is treated as an article being opened.
     */
    inner class ArticleWebViewClient(context: Context) : BaseWebViewClient(context) {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            _root.isRefreshing = false
            if (_webView.canGoBack()) {
                AnalyticsTracker2.trackPageView("Article")
                startArticleView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _root = inflater.inflate(R.layout.fragment_articles, container, false) as SwipeRefreshLayout
        _webView = _root.findViewById<View>(R.id.articles_web_id) as WebView
        return _root
    }

    /**
     * Detaches the listener, stops loading and removes the WebView from its parent before
     * destroy(). _webClient!! throws if onViewCreated never ran.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _root.setOnRefreshListener(null)
        _webView.stopLoading()
        _webView.webChromeClient = null
        _webView.removeAllViews()
        _root.removeView(_webView)
        _webView.destroy()
        _webClient!!.release()
        _webClient = null
    }

    override fun onPause() {
        super.onPause()
        _webView.onPause()
    }

    override fun onRefresh() {
        _webView.reload()
    }

    override fun onResume() {
        super.onResume()
        _webView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _root.setOnRefreshListener(this)
        _root.setColorSchemeResources(R.color.philips_blue)
        // The spinner stays visible until the first onPageFinished turns it off.
        _root.isRefreshing = true
        val settings = _webView.settings
        // With LOAD_NO_CACHE, each load and each pull-to-refresh reload fetches fresh content from
        // the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        settings.setSupportMultipleWindows(false)
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        if (isDarkMode) settings.forceDark = WebSettings.FORCE_DARK_ON
        _webView.isLongClickable = true
        _webView.isScrollbarFadingEnabled = true
        _webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Using the application context keeps the client from holding a reference to the Activity.
        _webClient = ArticleWebViewClient(requireContext().applicationContext)
        _webView.webViewClient = _webClient!!
        val app = App.getInstance()
        val url = "https://feeds.vendor.example/preview/home?locale=${app.countryCode}&lang=${app.getLanguageCode()}&version=3.21.0"
        _webView.loadUrl(url)
    }

    /**
     * Masks uiMode with UI_MODE_NIGHT_MASK and compares the result with UI_MODE_NIGHT_YES, because
     * the infix and binds tighter than ==.
     */
    private val isDarkMode: Boolean
        get() = resources.configuration.uiMode and UI_MODE_NIGHT_MASK == UI_MODE_NIGHT_YES

    /**
     * The result is sampled now, but the actual goBack() happens later in the finishView callback.
     * A true return therefore means the back step was taken over, not that it has completed.
     */
    fun goBackIfPossible(): Boolean {
        val canGoBack = _webView.canGoBack()
        if (canGoBack) {
            finishArticleView()
        }
        return canGoBack
    }

    // The JavaScript result "null" counts as empty as well.
    fun isNullOrEmpty(value: String?): Boolean {
        return value == null || value.length == 0 || "null".equals(value, ignoreCase = true)
    }

    private fun startArticleView() {
        // evaluateJavascript hands back the result JSON-encoded, so a string id arrives wrapped in
        // quotes. For example "\"42\"" becomes 42 after the replace.
        _webView.evaluateJavascript("javascript:startView()") { value ->
            if (!isNullOrEmpty(value)) {
                articleId = value.replace("\"", "")
                saveArticle(articleId!!)
            }
        }
    }

    /**
     * The unique view is tracked only the first time the database sees this id, while
     * trackCardView fires on every open.
     */
    private fun saveArticle(articleId: String) {
        val database = HomeCareDatabase.getInstance(requireContext().applicationContext)
        if (!database.isArticleViewed(articleId)) {
            database.setArticleViewed(articleId)
            AnalyticsTracker2.trackUniqueCardView(articleId)
        }
        AnalyticsTracker2.trackCardView(articleId)
    }

    private fun finishArticleView() {
        // The result is parsed as a Long, so "15" becomes 15; a non-numeric result makes toLong()
        // throw. The back navigation runs inside the callback so the script reads the time before
        // the page changes. articleId keeps the value from the last startView.
        _webView.evaluateJavascript("javascript:finishView()") { value ->
            if (articleId != null && !isNullOrEmpty(value)) {
                val spentInArticle = value.toLong()
                AnalyticsTracker2.trackCardReadingTime(spentInArticle, articleId!!)
            }
            if (_webView.canGoBack()) {
                _webView.goBack()
            }
        }
    }

    override fun getScreenName(): String {
        return "Article"
    }

    companion object Companion {
    }
}
