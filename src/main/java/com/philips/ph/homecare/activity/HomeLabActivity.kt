/*
 * Hosts a web page in a WebView and lets the page and the app talk through JsBridge callbacks.
 * onCreate reads the start URL and the device list, installs HomeLabWebViewClient, and hands the
 * WebView to HomeLabWebViewHelper, which configures it and loads the URL. When the page reports
 * that its content has loaded, the activity turns the BaseAppliance devices into a JSON array and
 * passes it to the helper's callJsFunction. The page can also ask to open a URL in another app or
 * to close the screen. Bridge callbacks move their work onto the UI thread and are ignored once
 * the activity is finishing.
 */
package com.philips.ph.homecare.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.AnalyticsTracker2
import unnamed.BaseAppliance
import unnamed.Device2
import unnamed.DeviceManager
import unnamed.HomeLabWebViewHelper
import unnamed.JsBridge
import unnamed.Logger2
import unnamed.Utils

class HomeLabActivity : TrackActivity(), JsBridge.Listener {

    private val tag: String = "HomeLab"
    private val defaultUrl = "https://homelab.com/app-philips/"

    private var webLayout: FrameLayout? = null
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var presenter: HomeLabWebViewHelper? = null
    private var devices: ArrayList<Device2>? = null
    private var url: String? = null

    private fun readArguments() {
        // A missing extra and a null extra (start may pass null) both fall back to defaultUrl, so
        // url is never null after this line.
        url = intent.getStringExtra("url") ?: defaultUrl
        // Without a DeviceManager instance, devices stays null and onWebContentLoaded2 sends
        // nothing to the page.
        val deviceManager = DeviceManager.getInstance() ?: return
        devices = deviceManager.getDevices()
    }

    companion object HomeLabLauncher {
        fun start(fragment: Fragment, url: String?) {
            val intent = Intent(fragment.context, HomeLabActivity::class.java)
            intent.putExtra("url", url)
            fragment.startActivity(intent)
        }

        /**
         * Hands the URL to whatever app handles ACTION_VIEW; if none exists, the exception is only
         * printed and the screen stays as it is.
         */
        private fun openUrl(url: String, activity: HomeLabActivity) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        private fun goBack(activity: HomeLabActivity) {
            activity.onBackPressed()
        }
    }

    inner class HomeLabWebViewClient : WebViewClient() {

        /**
         * Returning true stops the WebView's own handling, which is why the matching URL is loaded
         * explicitly. The match is a plain string prefix test against the start URL. The url!!
         * relies on readArguments having run in onCreate before any page loads.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger2.logInfo(tag, "shouldOverrideUrlLoading : url =" + url)
            // Pages under the start URL stay inside the WebView
            if (url.startsWith(this@HomeLabActivity.url!!)) {
                view.loadUrl(url)
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

        }

        override fun onPageFinished(view: WebView, url: String) {
            // Nothing in this class shows the bar again, so it stays hidden after the first
            // finished page.
            runOnUiThread { progressBar!!.setVisibility(View.GONE) }
        }

        override fun onReceivedHttpAuthRequest(
            view: WebView,
            handler: HttpAuthHandler,
            host: String,
            realm: String
        ) {

            // Stored credentials are supplied only when the challenging host equals the start
            // URL's host, ignoring case. Any other host, or a start URL with no host, gets the
            // default WebViewClient handling.
            val startHost = this@HomeLabActivity.url?.let { Uri.parse(it).host }
            if (startHost == null || !startHost.equals(host, ignoreCase = true)) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
                return
            }
            val user = App.getInstance().decryptAcko("sDaL0VvdEpCO6h/B:9+gwNLBRe++3c6KKVdmAlOpz4frU")
            val pass = App.getInstance().decryptAcko("7KX2/YFrPs9mtcnf:jvK+AdQekfgqUzKyFsE4sr/pNM7ixFkW")
            handler.proceed(user, pass)
        }
    }

    /**
     * Called by the page through JsBridge, possibly off the UI thread. It returns early when the
     * activity is finishing or there are no devices to report.
     */
    override fun onWebContentLoaded2(data: String) {
        Logger2.logInfo(tag, String.format("onWebContentLoaded(%s)", data))
        if (isFinishing || Utils.isListEmpty(devices)) {
            return
        }
        runOnUiThread { sendDevicesToWeb() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_lab)
        webLayout = findViewById(R.id.web_layout_id)
        webView = findViewById(R.id.web_webview_id)
        progressBar = findViewById(R.id.web_progress_bar)
        readArguments()
        webView!!.webChromeClient = WebChromeClient()
        webView!!.webViewClient = HomeLabWebViewClient()
        webView!!.requestFocus(View.FOCUS_DOWN)
        // configure() runs before loadUrl so the helper's WebView settings apply to the first
        // page.
        presenter = HomeLabWebViewHelper(this, webView!!).also { it.configure() }
        presenter!!.loadUrl(url)
        AnalyticsTracker2.trackPageView(tag)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.destroy()
        webLayout?.removeAllViews()
        presenter = null
        webView = null
        webLayout = null
        devices = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(tag)
    }

    /**
     * Only BaseAppliance entries are included. For example, three devices of which two are
     * appliances give an array of two objects, each with ownerId, proposition and deviceName. If
     * no appliance is found, the JS function is not called at all.
     */
    private fun sendDevicesToWeb() {
        try {
            val jsonArray = JSONArray()
            for (device in devices!!) {
                if (device is BaseAppliance) {
                    val jsonObject = JSONObject()
                    jsonObject.put("ownerId", device.getCppId())
                    jsonObject.put("proposition", device.getDeviceType())
                    jsonObject.put("deviceName", device.getName())
                    jsonArray.put(jsonObject)
                }
            }
            if (jsonArray.length() > 0) {
                presenter!!.callJsFunction(jsonArray.toString())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The data must be a JSON object holding a "url" field. Malformed JSON is printed and nothing
     * is opened.
     */
    override fun onOpenUrl(data: String) {
        Logger2.logInfo(tag, String.format("onShowUrlInBrowser(%s)", data))
        if (isFinishing) {
            return
        }
        try {
            val urlObj = JSONObject(data).optString("url")
            runOnUiThread { openUrl(urlObj, this@HomeLabActivity) }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * The page's close request is treated like a back press.
     */
    override fun onCloseWebView(data: String) {
        if (isFinishing) {
            return
        }
        runOnUiThread { goBack(this@HomeLabActivity) }
    }
}
