/*
 * Shows a contact page in a WebView, with the page URL built from the system locale; when the
 * WebView check fails, it closes and passes the URL to Utils.openUrlWithIntent instead. onCreate
 * sets the transparent status bar theme before the view exists, pads the layout by the status bar
 * height, and configures the WebView with PageLoadClient and ChromeClient. After each page
 * finishes loading, a script pushes the user's country, language, name, email, phone and ID into
 * the page's widget object, retrying until that object appears. ChromeClient turns page alerts,
 * confirms and prompts into native dialogs and sends console output to the log, and onDestroy
 * tears the WebView down in a set order.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.philips.ph.homecare.App
import com.philips.ph.homecare.R

import org.json.JSONObject

import unnamed.AnalyticsTracker2
import unnamed.BaseWebChromeClient
import unnamed.ExternalLinkWebViewClient
import unnamed.Logger2
import unnamed.Utils

class ContactUsActivity : TrackActivity() {

    /**
     * Kept as a field so that onDestroy can detach the same client instance that was given to the
     * WebView.
     */
    private var pageLoadClient: PageLoadClient? = null
    private var url: String? = null
    private var webView: WebView? = null
    private var webLayout: FrameLayout? = null
    /**
     * When true, the browser and copy menu is inflated unless the URL uses the file: scheme.
     */
    private var showBrowserMenu = true
    /**
     * Activity-level switch: the WebView is forced dark only when this is true and isDarkMode()
     * also returns true.
     */
    private var forceDark = true
    private val transparentStatusBar = true

    override fun onBackPressed() {
        // Steps back through the page history first, and leaves the activity only when there is no
        // earlier page.
        val view = webView!!
        if (view.canGoBack()) view.goBack() else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate because setTheme has to take effect before any views are
        // inflated.
        applyTransparentStatusBar()
        super.onCreate(savedInstanceState)
        val locale = App.getInstance().mSystemLocale

        // With a locale whose language is "en" and country is "US", the URL ends in
        // "locale=en-US".
        url = "https://mobile.trueengage.com/TRUEENGAGE_APP_ID/?channel=channel_picker&app=breezy&locale=" +
            locale.language + "-" + locale.country
        // The URL is never null here, so takeIf only tests the WebView check; apply returns its
        // receiver, so the run block executes only when that check fails.
        url?.takeIf { Utils.isWebViewAvailable(applicationContext) }?.apply {
            AnalyticsTracker2.trackExitLink(this)
            setContentView(R.layout.activity_contact_us)
            webLayout = findViewById(R.id.web_layout_id)
            setUpRootInsets()
            setUpWebView()
        } ?: run {
            finish()
            Utils.INSTANCE.openUrlWithIntent(this, url)
        }
        // Runs on both branches, so the URL is logged even when the activity finishes right away.
        Logger2.logInfo("ContactUsActivity", "url = $url")
    }

    private fun applyTransparentStatusBar() {
        if (!transparentStatusBar) return
        setTheme(R.style.AppTheme_Default_TransparentStatusBar)
        // Lets content draw behind the status bar; setUpRootInsets then adds the matching top
        // padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Window.statusBarColor has no effect from API 35 on, where edge-to-edge is enforced, so
        // the color comes from the layout background set in setUpRootInsets.
        if (Build.VERSION.SDK_INT < 35) {
            window.statusBarColor = getColor(R.color.contact_us_status_bar)
        }
        WindowCompat.getInsetsController(window, window.decorView).run {
            // False gives light status bar icons, which suit the dark contact_us_status_bar
            // background.
            isAppearanceLightStatusBars = false
        }
    }

    private fun setUpWebView() {
        webView = findViewById<WebView>(R.id.web_webview_id).apply {
            settings.apply {
                // No cache, so every visit fetches the page afresh.
                cacheMode = WebSettings.LOAD_NO_CACHE
                pluginState = WebSettings.PluginState.ON
                loadWithOverviewMode = true
                useWideViewPort = true
                setSupportZoom(true)
                builtInZoomControls = false
                // Multiple-window support, together with onCloseWindow in ChromeClient, lets a
                // window.close() from the page finish the activity.
                setSupportMultipleWindows(true)
                domStorageEnabled = true
                databaseEnabled = true
                javaScriptEnabled = true
                setJavaScriptCanOpenWindowsAutomatically(true)
                // The unqualified forceDark on the next line is WebSettings.forceDark; the
                // qualified name reads the activity's flag.
                if (this@ContactUsActivity.forceDark && isDarkMode()) {
                    forceDark = WebSettings.FORCE_DARK_ON
                }
            }
            isLongClickable = true
            isScrollbarFadingEnabled = true
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            // The client is stored before it is assigned, so onDestroy can reach it later.
            pageLoadClient = PageLoadClient(applicationContext)
            webViewClient = pageLoadClient
            webChromeClient = ChromeClient()
            this@ContactUsActivity.url?.let { loadUrl(it) }
        }

    }

    private fun copyUrlToClipboard() {
        (applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText(loadString(R.string.app_name), url)
        )
    }

    private inner class PageLoadClient(context: Context) : ExternalLinkWebViewClient(context) {

        override fun onPageFinished(view: WebView, url: String) {
            Logger2.logInfo("ContactUsActivity", "onPageFinished - Url = $url")
            super.onPageFinished(view, url)

            // Runs on every page finish, including redirects; the script's window flag stops
            // repeats only within one page, since each new document starts with a fresh window.
            view.injectTrueEngageAttributes()
        }
    }

    private fun padForStatusBar(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        // Only top padding is set, equal to the status bar height, so the page begins just below
        // the bar.
        view.setPadding(0, statusBars.top, 0, 0)
        // The insets are returned rather than consumed, so child views still receive them.
        return insets
    }

    private fun setUpRootInsets() {
        webLayout?.apply {
            // This color shows through the transparent status bar area that padForStatusBar leaves
            // uncovered.
            setBackgroundColor(getColor(R.color.contact_us_status_bar))
            ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets -> padForStatusBar(view, insets) }
            // Asks for a fresh inset pass, so the listener also runs when insets were dispatched
            // before it was set.
            ViewCompat.requestApplyInsets(this)
        }
    }

    private fun buildWidgetAttributes(): Map<String, String> {
        val app = App.getInstance()
        val locale = app.mLocale
        val userInfo = app.userInfo
        val accountInfo = userInfo?.accountInfo
        val userInfoJsonObject = accountInfo?.optJSONObject("user_info")
        // Because optString returns an empty string for a missing key, a later source is tried
        // only when the object before it is null.
        val phone =
            userInfoJsonObject?.optString("phone_number")
                ?: accountInfo?.optString("phone_number")
                ?: accountInfo?.optString("phone")
                ?: ""
        // A signed-out user gets "ahc:id=" plus app.idfv; a signed-in user with userId 42 gets
        // "ACME:42".
        val widgetId = if (userInfo == null) {
            String.format("ahc:id=%s", app.idfv)
        } else {
            String.format("ACME:%s", userInfo.userId)
        }
        val attributesFilteredByName = mapOf(
            "Widget_Country" to locale.country,
            "Widget_Language" to locale.language,
            "Widget_Name" to (userInfo?.nickName ?: ""),
            "Widget_Email" to (userInfo?.email ?: ""),
            "Widget_PhoneNumber" to phone,
            "Widget_UserID" to widgetId,
        )
        return attributesFilteredByName
    }

    // Sets the widget attributes once TrueEngage is ready, retrying every 500 ms up to 20 times.
    private fun WebView.injectTrueEngageAttributes() {
        // Attributes are rebuilt on each call, so a change to the user's data shows up on the next
        // page load. A call to setTrueEngageAttributes after the 20 timed retries have run out,
        // from the app_initialized event, still runs and sets the attributes once.
        val attributes = buildWidgetAttributes()
        // JSONObject.quote wraps each key and value as a JSON string literal, so quotes or
        // newlines in a name cannot end the script string; one line is, for example,
        // trueengage.addCustomAttribute("Widget_Country", "US");.
        val widgetSetter = attributes.entries
            .joinToString(separator = "\n") {
                "trueengage.addCustomAttribute(${JSONObject.quote(it.key)}, ${JSONObject.quote(it.value)});"
            }
        // Quoted again inside the script, so it is only a log string that goes to console.log and
        // so to onConsoleMessage.
        val attributesJson = JSONObject(attributes).toString()
        evaluateJavascript(
            """
            (function() {
                var attributesLog = ${JSONObject.quote(attributesJson)};
                var retryCount = 0;
                var maxRetryCount = 20;

                function setTrueEngageAttributes() {
                    if (window.__breezyTrueEngageAttributesSet) {
                        console.log('Breezy TrueEngage setTrueEngageAttributes skipped, already set, attributes=' + attributesLog);
                        return;
                    }

                    if (window.trueengage && typeof window.trueengage.addCustomAttribute === 'function') {
                        window.__breezyTrueEngageAttributesSet = true;
                        $widgetSetter
                        console.log('Breezy TrueEngage setTrueEngageAttributes executed, attributes=' + attributesLog);
                        return;
                    }

                    console.log('Breezy TrueEngage setTrueEngageAttributes pending, trueengage not ready, retryCount=' + retryCount + ', attributes=' + attributesLog);
                    if (retryCount < maxRetryCount) {
                        retryCount++;
                        window.setTimeout(setTrueEngageAttributes, 500);
                    }
                }

                setTrueEngageAttributes();
                window.addEventListener('trueengage:app_initialized', setTrueEngageAttributes);
            })();
            """.trimIndent(),
        ) { result ->
            Logger2.logInfo(
                "ContactUsActivity",
                "injectTrueEngageAttributes executed, result=$result, attributes=$attributes"
            )
        }
    }

    private inner class ChromeClient() : BaseWebChromeClient() {
        private val tag = "ContactUsActivity"

        override fun onCloseWindow(window: WebView?) {
            // Called when the page closes its window, which ends the whole activity.
            this@ContactUsActivity.finish()
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {}

        override fun onConsoleMessage(message: ConsoleMessage): Boolean {
            val level = message.messageLevel()
            val source = message.sourceId()
            val text = message.message()

            // ERROR and WARNING map to their own log levels, while DEBUG and every other level go
            // to info.
            when (level) {
                ConsoleMessage.MessageLevel.ERROR -> Logger2.logError(
                    tag, String.format("[Web console, %s] message=%s", source, text), null
                )
                ConsoleMessage.MessageLevel.WARNING -> Logger2.logWarning(
                    tag, String.format("[Web console, %s] message=%s", source, text)
                )
                ConsoleMessage.MessageLevel.DEBUG -> Logger2.logInfo(
                    tag, String.format("[Web console, %s] message=%s", source, text)
                )
                else -> Logger2.logInfo(
                    tag, String.format("[Web console, %s] message=%s", source, text)
                )
            }
            // The log call does not replace the parent's handling, and its return value is passed
            // back unchanged.
            return super.onConsoleMessage(message)
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult,
        ): Boolean {
            // Returning true means this app handles the dialog, so the page's script waits until
            // result is resolved.
            val builder = AlertDialog.Builder(this@ContactUsActivity)
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
            // Not cancelable, so OK is the only way to resolve the result and let the page
            // continue.
            builder.setCancelable(false)
            builder.create().show()
            return true
        }

        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult,
        ): Boolean {
            val builder = AlertDialog.Builder(this@ContactUsActivity)
            // Back or an outside tap resolves the result as cancel, so the page is never left
            // waiting.
            builder.setOnCancelListener { result.cancel() }
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
            builder.setNegativeButton(android.R.string.cancel) { _, _ -> result.cancel() }
            builder.create().show()
            return true
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult,
        ): Boolean {
            // The input field starts with defaultValue, and OK returns its text to the prompt.
            val builder = AlertDialog.Builder(this@ContactUsActivity)
            val input = EditText(this@ContactUsActivity)
            input.setText(defaultValue)
            builder.setView(input)
            builder.setOnCancelListener { result.cancel() }
            builder.setMessage(message)
            // The text is read when OK is pressed, so edits made in the field are returned.
            builder.setPositiveButton(android.R.string.ok) { _, _ -> result.confirm(input.text.toString()) }
            builder.setNegativeButton(android.R.string.cancel) { _, _ -> result.cancel() }
            builder.create().show()
            return true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // If onCreate had finished early, url would still be set, because it is assigned before
        // that check.
        if (showBrowserMenu && !url!!.startsWith("file:")) menuInflater.inflate(
            R.menu.menu_web, menu
        )
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar Up arrow follows the same path as Back, going through page history
            // first.
            android.R.id.home -> onBackPressed()
            R.id.menu_browser_id -> Utils.INSTANCE.openUrl(applicationContext, url)
            R.id.menu_copy_id -> copyUrlToClipboard()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.stopLoading()
        // Cleared before destroy, so no further page callbacks reach this finishing activity.
        webView?.webChromeClient = null
        webView?.removeAllViews()
        // The WebView is taken out of its parent before destroy is called on it.
        webLayout?.removeView(webView)
        webView?.destroy()
        webLayout?.removeAllViews()
        // Detaching lets the client drop anything it holds from this activity; the fields are then
        // nulled so the views can be freed.
        pageLoadClient?.detach()
        pageLoadClient = null
        webView = null
        webLayout = null
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView's own work while the activity is hidden, and onResume restarts it.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context.applicationContext, ContactUsActivity::class.java)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
