/*
 * Hosts a WebView in which the OneIdAuth object from DeviceRegistry runs either the profile page
 * (argument "intent" equal to 1) or the login page (any other value). onCreateView inflates the
 * layout and configures the WebView. onViewCreated then shows a progress dialog and starts the
 * chosen flow. WebPageClient closes that dialog when a page finishes and hands URL overrides and
 * request interception to auth. Results go to the host through LoginCallback, which the attaching
 * Context must implement because onAttach casts to it directly, and onDestroyView tears the
 * WebView down.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.bravotia.oneid.OneIdAuth
import com.bravotia.oneid.PHAccount
import com.philips.ph.homecare.R
import unnamed.DeviceRegistry
import unnamed.Logger2
import unnamed.ProgressDialogHelper
import unnamed.Utils

/**
 * @description :  A view to access a login/profile page in web-view.
 */
class OneIDFragment : androidx.fragment.app.Fragment() {

    /**
     * Contract for the host. onAccountReceived carries the login result, which is null when no
     * auth code arrived. onFinished is called once the profile has been edited.
     */
    interface LoginCallback {
        fun onAccountReceived(account: PHAccount?)
        fun onFinished()
    }

    /**
     * Kept so that onDestroyView can detach the WebView from its parent and clear the layout.
     */
    private var rootLayout: LinearLayout? = null

    private var toolbar: Toolbar? = null
    private var webView: WebView? = null
    /**
     * Created lazily by startSession and reused afterwards. releaseSession and onDestroyView
     * dismiss it.
     */
    private var loginManager: ProgressDialogHelper? = null
    /**
     * Stays 0 when there are no arguments, and 0 selects the login page.
     */
    private var intentType: Int = 0
    private var auth: OneIdAuth? = null
    private var listener: LoginCallback? = null
    private var handler: Handler? = null
    /**
     * Dismisses the dialog only if it was ever created. It runs both on each finished page and on
     * a login result, so it can be called several times in one session.
     */
    private fun releaseSession() {
        val manager = loginManager
        manager?.dismissDialog()
    }


    /**
     * Must run after webView has been assigned in onCreateView, because of the non-null assertion.
     * Enables JavaScript and DOM storage, uses the user agent from Utils, turns off zoom and
     * multiple windows, and installs the two inner clients.
     */
    private fun configureWebView() {
        val config = webView!!
        val settings: WebSettings = config.settings
        settings.apply {
            pluginState = WebSettings.PluginState.ON
            allowFileAccess = true
            setUseWideViewPort(true)
            setSupportZoom(false)
            userAgentString = Utils.userAgent()
            setBuiltInZoomControls(false)
            setSupportMultipleWindows(false)
            setJavaScriptCanOpenWindowsAutomatically(true)
            setDomStorageEnabled(true)
            javaScriptEnabled = true
        }
        config.apply {
            isLongClickable = true
            isScrollbarFadingEnabled = true
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = WebPageClient()
            webChromeClient = ConsoleChromeClient()
        }
    }

    /**
     * Needs an attached fragment because of requireContext. The dialog stays up until the first
     * finished page or a login result calls releaseSession.
     */
    private fun startSession() {
        var manager = loginManager
        if (manager == null) {
            manager = ProgressDialogHelper()
            loginManager = manager
        }
        manager.showDialog(requireContext())

    }

    /**
     * Lets the host route the back key into the web history. Returns true after stepping back.
     * Returns false when there is no history or webView is already null, and in that case the host
     * handles back itself.
     */
    fun handleBack(): Boolean {
        val canGoBack = webView?.canGoBack() ?: false
        if (canGoBack) {
            webView?.goBack()
        }
        return canGoBack
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement LoginCallback makes this cast throw ClassCastException.
        listener = context as LoginCallback
    }

    /**
     * auth is read once from the DeviceRegistry singleton. onViewCreated asserts it is non-null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
        auth = DeviceRegistry.getInstance().oneIdAuth
        arguments?.run {
            intentType = getInt("intent")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_one_id, container, false) as LinearLayout
        rootLayout = layout
        toolbar = rootLayout?.findViewById<Toolbar>(R.id.web_toolbar_id) as Toolbar
        webView = rootLayout?.findViewById<WebView>(R.id.web_webview_id) as WebView
        configureWebView()
        return layout
    }

    /**
     * The dialog is dismissed and cancelled first. The WebView then stops loading, loses its
     * chrome client, and is removed from its parent before destroy. Nulling the fields turns the
     * later ?. calls in handleBack, onPause and onStart into no-ops.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val manager = loginManager
        manager?.run {
            dismissDialog()
            cancelDialog()
        }

        webView?.stopLoading()
        webView?.webChromeClient = null

        webView?.removeAllViews()
        rootLayout?.removeView(webView)
        webView?.destroy()

        rootLayout?.removeAllViews()
        webView = null
        rootLayout = null
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onStart() {
        super.onStart()
        webView?.onResume()
    }

    /**
     * The dialog is shown before the flow starts, so the first page load is covered by it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startSession()
        // 1 opens the profile page, anything else the login page
        if (intentType == 1) {
            auth!!.startProfileWebView(webView!!, object : OneIdAuth.ProfileCallback {
                override fun onProfileEdited() {
                    listener?.onFinished()
                }
            })
        } else {
            auth!!.startLoginWebView(webView!!, object : OneIdAuth.LoginCallback {
                override fun onLoginResult(account: PHAccount?) {
                    releaseSession()
                    listener?.onAccountReceived(account)
                }

                // A null code counts as a failed login: onLoginResult(null) closes the dialog and
                // passes null to the host. A non-null code is handed to auth.fetchToken.
                override fun onAuthCode(code: String?) {
                    when {
                        code != null -> auth?.fetchToken(code)
                        else -> onLoginResult(null)
                    }
                }
            })
        }
    }

    inner class WebPageClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            Logger2.logInfo(TAG, "onPageFinished")
            releaseSession()
            super.onPageFinished(view, url)
        }

        /**
         * Returns false, so the WebView loads the URL itself, when auth is null.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                auth?.handleUrlOverride(view, url) ?: false

        /**
         * A null response, including when auth is null, lets the WebView load the request
         * normally.
         */
        override fun shouldInterceptRequest(
                view: WebView?, request: WebResourceRequest?
        ): WebResourceResponse? = auth?.interceptLogoutRequest(view, request)
    }

    inner class ConsoleChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {

            val level = consoleMessage.messageLevel()
            val msg = "[Web console, ${consoleMessage.sourceId()}] message=${consoleMessage.message()}"

            // Maps ERROR, WARNING and DEBUG to the matching logger levels. Every other level, such
            // as LOG or TIP, is logged as info.
            when (level) {
                ConsoleMessage.MessageLevel.ERROR -> Logger2.logError(TAG, msg, null)
                ConsoleMessage.MessageLevel.WARNING -> Logger2.logWarning(TAG, msg)
                ConsoleMessage.MessageLevel.DEBUG -> Logger2.logDebug(TAG, msg)
                else -> Logger2.logInfo(TAG, msg)
            }
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            Logger2.logInfo(TAG, "onProgressChanged - $newProgress")
            super.onProgressChanged(view, newProgress)
        }
    }

    companion object {
        private const val TAG = "OneIDFragment"
    }
}
