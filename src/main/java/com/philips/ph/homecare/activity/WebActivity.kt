/*
 * Shows a URL in an in-app WebView with pull-to-refresh, configured by intent extras that
 * `launchWebActivity` writes and `onCreate` reads before theming and inflating the layout. `open`
 * sends the URL to an external browser when Chrome is installed and uses this screen otherwise.
 * `ViewClient` decides where each navigation goes and stops the refresh spinner when a page
 * finishes. `ChromeClient` shows JavaScript alert, confirm and prompt as native dialogs and fills
 * in the title from the page. `onDestroy` detaches the WebView and its clients and removes it from
 * the layout before destroying it.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.MimeTypeMap
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.philips.ph.homecare.R
import unnamed.AnalyticsTracker2
import unnamed.BaseWebChromeClient
import unnamed.ExternalLinkWebViewClient
import unnamed.Logger2
import unnamed.Utils

class WebActivity : TrackActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private var rootLayout: ConstraintLayout? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var webView: WebView? = null
    private var toolbar: Toolbar? = null
    /**
     * Kept so `onDestroy` can call `detach()` on the same instance given to the WebView.
     */
    private var webViewClient: ViewClient? = null

    /**
     * These fields come from intent extras in `onCreate`. `url` and `title` may be null; the flags
     * default to false.
     */
    private var url: String? = null
    private var title: String? = null
    private var hasMenu = false
    private var forceDark = false
    private var immersive = false

    /**
     * Must run before `setContentView`, because a theme set after inflation does not restyle views
     * that already exist; it does nothing unless `immersive` was read first.
     */
    fun applyImmersiveTheme() {
        if (!immersive) return
        setTheme(R.style.AppTheme_Default_TransparentStatusBar)

        val window = window
        window.statusBarColor = 0x00000000

        // Let the content draw behind the transparent status bar
        val decor = window.decorView
        var flags = decor.systemUiVisibility
        // ORing keeps any visibility flags already set and adds the two that let the layout extend
        // under the status bar.
        flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decor.systemUiVisibility = flags
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        hasMenu = intent.getBooleanExtra("has_menu", false)
        forceDark = intent.getBooleanExtra("force_dark", false)
        immersive = intent.getBooleanExtra("immersive", false)

        // The order matters: extras first, because the theme depends on `immersive`, and the theme
        // before the layout.
        applyImmersiveTheme()

        setContentView(R.layout.activity_web_layout)

        rootLayout = findViewById(R.id.web_layout_id)
        refreshLayout = findViewById(R.id.web_refresh_id)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setColorSchemeResources(R.color.philips_blue)
        // The spinner shows during the first load and is cleared in `ViewClient.onPageFinished`.
        refreshLayout.isRefreshing = true

        setupWebView()
        setupToolbar()

        Logger2.logInfo(TAG, "EXTRA_URL = $url")
    }

    private fun setupWebView() {

        webView = findViewById(R.id.web_webview_id)

        webView!!.settings.run {
            // No cache is used, so a pull-to-refresh fetches the page from the network again.
            cacheMode = WebSettings.LOAD_NO_CACHE
            pluginState = WebSettings.PluginState.ON
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = false
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            databaseEnabled = true
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            // Inside `run`, the bare `forceDark` is the WebSettings property, so the activity's
            // flag needs the qualified `this@WebActivity`. Dark rendering is forced only when the
            // caller asked for it and `isDarkMode()` is true.
            if (this@WebActivity.forceDark && isDarkMode()) {
                forceDark = WebSettings.FORCE_DARK_ON
            }
        }

        webView!!.run {
            isLongClickable = true
            isScrollbarFadingEnabled = true
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            // `apply` keeps the same client instance in the activity field, for `onDestroy`.
            webViewClient = ViewClient(applicationContext).apply { this@WebActivity.webViewClient = this }
            setWebChromeClient(ChromeClient())
            // With no url extra nothing is loaded, and the spinner set in `onCreate` is never
            // cleared.
            this@WebActivity.url?.let { loadUrl(it) }
        }
    }

    fun setupToolbar() {
        toolbar = findViewById(R.id.web_toolbar_id)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        // A null title leaves the bar to be filled with the page title once loading finishes.
        setTitle(title)
        // In immersive mode the divider is hidden and the refresh layout's top is tied to the
        // parent, so the page draws under the toolbar. The toolbar is moved down by a fixed
        // dimension.
        if (immersive) {
            findViewById<View>(R.id.web_divider_id).visibility = View.GONE
            val refreshLp = refreshLayout.layoutParams as ConstraintLayout.LayoutParams
            refreshLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            val toolbarLp = toolbar!!.layoutParams as ConstraintLayout.LayoutParams
            toolbarLp.topMargin = resources.getDimensionPixelSize(R.dimen.dip_20)
        }
    }

    fun copyUrlToClipboard() {
        val clipboard = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the URL the screen was opened with, not the page currently shown after any
        // navigation.
        val clip = ClipData.newPlainText("BravoTia", url)
        clipboard.setPrimaryClip(clip)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // `url!!` is evaluated only when `hasMenu` is true, and then throws if no url extra was
        // given. Local file: pages never get the menu.
        if (hasMenu && !url!!.startsWith("file:")) {
            menuInflater.inflate(R.menu.menu_web, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The WebView is stopped, stripped of its chrome client and removed from its parent before
        // `destroy()`, so no callback reaches the finished activity.
        webView?.stopLoading()
        webView?.setWebChromeClient(null)
        webView?.removeAllViews()
        rootLayout!!.removeView(webView)

        webView?.destroy()

        refreshLayout.setOnRefreshListener(null)
        rootLayout!!.removeAllViews()
        // `webViewClient` is non-null here only because `setupWebView` ran in `onCreate`; the `!!`
        // relies on that.
        webViewClient!!.detach()
        webViewClient = null
        webView = null
        rootLayout = null
    }

    override fun onBackPressed() {
        // Back first walks the WebView's own history and leaves the screen only when there is
        // nothing left to go back to.
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            // Both menu actions use the original url extra.
            R.id.menu_browser_id -> Utils.INSTANCE.openUrl(applicationContext, url)
            R.id.menu_copy_id -> copyUrlToClipboard()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {
        webView?.reload()
    }

    /**
     * Closes the screen for any view that has this activity as its click listener.
     */
    override fun onClick(v: View) {
        finish()
    }

    inner class ViewClient(context: Context) : ExternalLinkWebViewClient(context) {

        override fun onPageFinished(view: WebView, url: String) {
            Logger2.logInfo(TAG, "onPageFinished - Url = $url")
            super.onPageFinished(view, url)

            refreshLayout.isRefreshing = false

            // A caller-supplied title is kept; the page title is used only when none was given.
            if (TextUtils.isEmpty(title)) {
                setTitle(webView?.title)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger2.logInfo(TAG, "shouldOverrideUrlLoading - url =$url")
            // In immersive mode the page itself never navigates: each link opens a new,
            // non-immersive WebActivity with forced dark and the menu, and `true` tells the
            // WebView the load was handled.
            if (immersive) {
                launchWebActivity(this@WebActivity, url, null, forceDark = true, hasMenu = true)
                return true
            }
            // This URL is a signal from the page to close the screen, not a real address.
            if (url.equals("homecare://alexa/close", ignoreCase = true)) {
                finish()
                return true
            }

            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (TextUtils.isEmpty(extension)) {
                return super.shouldOverrideUrlLoading(view, url)
            }
            if ("pdf".equals(extension, ignoreCase = true)) {
                Utils.INSTANCE.openUrl(this@WebActivity.applicationContext, url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    inner class ChromeClient : BaseWebChromeClient() {

        override fun onCloseWindow(window: WebView?) {
            finish()
        }

        override fun onProgressChanged(view: WebView, progress: Int) {
            // 100 means the load is complete; this sets the title even if `onPageFinished` has not
            // run yet.
            if (progress == 100 && TextUtils.isEmpty(title)) {
                this@WebActivity.setTitle(webView?.title)
            }
        }

        /**
         * The dialog cannot be cancelled, so OK is the only way out and the JavaScript `alert`
         * always gets confirmed; returning `true` makes the WebView wait for that.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            val builder = AlertDialog.Builder(this@WebActivity)
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                result!!.confirm()
            }
            builder.setCancelable(false)
            builder.create().show()

            return true
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            val builder = AlertDialog.Builder(this@WebActivity)
            // Dismissing with back counts as Cancel, so every path resolves the `JsResult` exactly
            // once.
            builder.setOnCancelListener { result!!.cancel() }
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                result!!.confirm()
            }

            builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
                result!!.cancel()
            }
            builder.create().show()
            return true
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            val builder = AlertDialog.Builder(this@WebActivity)
            builder.setMessage(message)
            val input = EditText(this@WebActivity)
            input.setText(defaultValue)
            builder.setView(input)
            builder.setOnCancelListener { result!!.cancel() }
            // OK returns whatever text is in the field, possibly empty; Cancel or back returns a
            // cancelled prompt.
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                result!!.confirm(input.text.toString())
            }

            builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
                result!!.cancel()
            }
            builder.create().show()
            return true
        }
    }

    companion object {
        private val TAG = "WebActivity"
        fun open(
            context: Context,
            url: String,
            title: String? = null,
            forceDark: Boolean = false,
            hasMenu: Boolean = true
        ) {
            // When Chrome is installed the URL always opens externally, and `forceDark`, `hasMenu`
            // and `title` have no effect.
            if (Utils.INSTANCE.isChromeInstalled(context)) {
                Utils.INSTANCE.openUrl(context, url)
            } else {
                launchWebActivity(context, url, title, forceDark, hasMenu)
            }
        }

        fun launchWebActivity(
            context: Context,
            url: String,
            title: String? = null,
            forceDark: Boolean = false,
            hasMenu: Boolean = true,
            immersive: Boolean = false
        ) {
            // Without a usable WebView, the URL is handed to another app through an intent
            // instead.
            if (Utils.isWebViewAvailable(context)) {
                AnalyticsTracker2.trackExitLink(url)
                val intent = Intent(context.applicationContext, WebActivity::class.java)
                // Starting an activity from a non-Activity context needs `NEW_TASK`; an Activity
                // context keeps the new screen in the caller's task.
                if (context !is Activity) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // The title extra is written only when non-null, so `onCreate` reads null and the
                // page title is used instead.
                title?.let { intent.putExtra("title", it) }
                intent.putExtra("force_dark", forceDark)
                intent.putExtra("has_menu", hasMenu)
                intent.putExtra("immersive", immersive)
                intent.putExtra("url", url)
                context.startActivity(intent)
            } else {
                Utils.INSTANCE.openUrlWithIntent(context, url)
            }
        }
    }
}
