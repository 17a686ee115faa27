/*
 * Hosts a WebView that shows either one article, when an "id" extra is given, or an article list,
 * when it is not. A pull-to-refresh spinner covers loading. Page views, first and repeat card
 * views, reading time and scrolling to the bottom are reported to AnalyticsTracker2. In list mode,
 * PageClient.onPageFinished treats a non-empty back history as the user having opened an article
 * inside the page. It runs the page's startView script to get that article's id into resultId, and
 * on back finishView returns the reading seconds before the page navigates back. In single-article
 * mode the activity times the visit itself between onStart and onStop. Article ids seen before are
 * kept in HomeCareDatabase so that each id counts as a unique view only once.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2
import unnamed.BaseWebChromeClient
import unnamed.ExternalLinkWebViewClient
import unnamed.HomeCareDatabase
import unnamed.Utils

/**
 * 文章页面Activity
 */
class ArticleActivity : TrackActivity(), SwipeRefreshLayout.OnRefreshListener {

    private val TAG = "Article"

    private var toolbar: Toolbar? = null

    private var rootLayout: ConstraintLayout? = null

    private var refreshLayout: SwipeRefreshLayout? = null

    private var webView: WebView? = null

    private var webClient: PageClient? = null

    private var url: String? = null

    /**
     * Non-null only for a single-article launch; a null value puts every method here into list
     * mode.
     */
    private var articleId: String? = null

    /**
     * Id returned by the page's startView script in list mode, and read later by finishArticleView
     * to attribute reading time.
     */
    private var resultId: String? = null

    /**
     * Reset in onStart each time a single article becomes visible; onStop subtracts it to get the
     * time spent.
     */
    private var startTime = 1.toLong()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_layout)
        val intent = intent
        url = intent.getStringExtra("url")
        articleId = intent.getStringExtra("id")
        refreshLayout = findViewById(R.id.web_refresh_id)
        rootLayout = findViewById(R.id.web_layout_id)
        toolbar = findViewById(R.id.web_toolbar_id)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        title = title
        refreshLayout!!.setOnRefreshListener(this)
        refreshLayout!!.setColorSchemeResources(R.color.philips_blue)
        // The spinner stays on until PageClient or ProgressChromeClient sees the load finish.
        refreshLayout!!.isRefreshing = true
        setupWebView()
        setupScrollListener()
        // Both start and startWithLocale put a url extra on the intent, and start returns early
        // when the url is empty.
        loadPage(url!!)
        AnalyticsTracker2.trackPageView(getScreenName())
    }

    override fun onRefresh() {
        webView?.reload()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Each return to the foreground counts another card view and restarts the reading timer.
        articleId?.let {
            startTime = System.currentTimeMillis()
            addToHistory(it)
        }
        AnalyticsTracker2.setPreviousPageName(getScreenName())
    }

    override fun onStop() {
        super.onStop()
        articleId?.let {
            // Integer division turns milliseconds into whole seconds, for example 65400 ms becomes
            // 65.
            AnalyticsTracker2.trackCardReadingTime((System.currentTimeMillis() - startTime) / 1000, it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        refreshLayout?.setOnRefreshListener(null)
        val web = webView
        if (web != null) {
            // The WebView stops loading, drops its chrome client and is removed from its parent
            // before destroy is called.
            web.stopLoading()
            web.setWebChromeClient(null)
            web.removeAllViews()
            refreshLayout?.removeView(web)
            web.destroy()
        }
        rootLayout?.removeAllViews()
        webClient?.detach()
        webClient = null
        webView = null
        refreshLayout = null
        rootLayout = null
    }

    override fun onBackPressed() {
        val web = webView
        // With no articleId, the page is the article list. Once the user has navigated into an
        // article, finishArticleView first asks the page for its reading time and then goes back.
        if (articleId == null) {
            if (web!!.canGoBack()) {
                finishArticleView()
            } else {
                super.onBackPressed()
            }
        } else {
            // In single-article mode, back first steps through the in-page history and leaves the
            // activity only when that history is empty.
            if (web!!.canGoBack()) {
                web.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getScreenName(): String {
        return if (articleId == null) {
            "ArticlesList"
        } else TAG
    }

    fun setupWebView() {
        webView = findViewById(R.id.web_webview_id)
        webView!!.let {
            val settings = it.settings
            // Every load bypasses the cache, so a pull-to-refresh reload fetches the page again.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.useWideViewPort = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = false
            settings.setSupportMultipleWindows(false)
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            // Dark rendering is forced only when the activity is in dark mode; otherwise the
            // WebView default is left as is.
            if (isDarkMode) {
                settings.forceDark = WebSettings.FORCE_DARK_ON
            }
            it.isLongClickable = true
            it.isScrollbarFadingEnabled = true
            it.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webClient = PageClient(applicationContext)
            it.webViewClient = webClient!!
            it.webChromeClient = ProgressChromeClient()
        }
    }

    fun setupScrollListener() {
        webView!!.setOnScrollChangeListener { view, _, scrollY, _, oldScrollY ->
            handleScroll(view, scrollY, oldScrollY)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun handleScroll(view: View, scrollY: Int, oldScrollY: Int) {
        // Only downward scrolls are checked; canScrollVertically(1) returning false means there is
        // no more content below.
        if (scrollY > oldScrollY) {
            val scrolledToBottom = webView?.canScrollVertically(1) == false
            // Counted only on the first page, where there is no back history. The listener is then
            // removed, so the event is sent at most once per activity.
            if (scrolledToBottom && webView?.canGoBack() == false) {
                AnalyticsTracker2.trackScrolledToBottom()
                webView!!.setOnScrollChangeListener(null)
            }
        }
    }

    fun loadPage(url: String) {
        webView?.loadUrl(url)
    }

    fun startArticleView() {
        // evaluateJavascript hands back the result as JSON, so the surrounding quotes are
        // stripped; for example "\"42\"" becomes 42.
        webView?.evaluateJavascript("javascript:startView()") {
            resultId = it?.replace("\"", "")
            resultId?.let { id ->
                addToHistory(id)
            }
        }
    }

    fun finishArticleView() {
        webView?.evaluateJavascript("javascript:finishView()") {
            val id = resultId
            // The script's result is parsed as a number of seconds. A non-numeric result or a
            // missing resultId skips the tracking call, but navigation still goes ahead.
            val seconds = it?.toLongOrNull()
            if (id != null && seconds != null) {
                AnalyticsTracker2.trackCardReadingTime(seconds, id)
            }
            // The callback runs later, so the history is checked again here. super.onBackPressed
            // calls the base class directly, which avoids re-entering this class's override and
            // asking the page again.
            if (webView!!.canGoBack()) {
                webView?.goBack()
                return@evaluateJavascript
            }
            super.onBackPressed()
        }
    }

    fun addToHistory(id: String) {
        // Only an id not yet marked as viewed counts as unique, while every call counts a card
        // view; for example, opening the same article twice gives one unique view and two card
        // views.
        val historyDao = HomeCareDatabase.getInstance(applicationContext)
        if (!historyDao.isArticleViewed(id)) {
            historyDao.setArticleViewed(id)
            AnalyticsTracker2.trackUniqueCardView(id)
        }
        AnalyticsTracker2.trackCardView(id)
    }

    inner class PageClient(context: Context) : ExternalLinkWebViewClient(context) {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            refreshLayout?.isRefreshing = false
            title = webView?.title
            // In list mode, back history after a load means an article was opened inside the page,
            // so it is tracked under TAG and its id is requested from the page.
            if (articleId == null && webView!!.canGoBack()) {
                AnalyticsTracker2.trackPageView(TAG)
                startArticleView()
            }
        }
    }

    inner class ProgressChromeClient : BaseWebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Reloads also end here at full progress, which hides the spinner and takes the page
            // title.
            if (newProgress == 100) {
                refreshLayout?.isRefreshing = false
                title = webView?.title
            }
        }
    }

    companion object {
        /**
         * 启动方法
         */
        fun start(context: Context, url: String, articleId: String?) {
            // An empty url launches nothing.
            if (TextUtils.isEmpty(url)) {
                return
            }
            // When no usable WebView is present, Utils opens the url through another app and this
            // activity is not started.
            if (!Utils.isWebViewAvailable(context)) {
                Utils.INSTANCE.openUrlWithIntent(context, url)
                return
            }
            val intent = Intent(context.applicationContext, ArticleActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("id", articleId)
            context.startActivity(intent)
        }

        /**
         * 根据Locale启动方法
         */
        fun startWithLocale(context: Context, country: String?, language: String?) {
            // The list url is built from country and language, and no "id" extra is added, so the
            // activity opens in list mode.
            val url = "https://articles.example/preview/lists?locale=" + country + "&lang=" +
                    language + "&version=3.21.0"

            if (!Utils.isWebViewAvailable(context)) {
                Utils.INSTANCE.openUrlWithIntent(context, url)
                return
            }
            val intent = Intent(context.applicationContext, ArticleActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
