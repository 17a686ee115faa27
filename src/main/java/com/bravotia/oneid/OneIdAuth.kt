/*
 * Runs an OAuth authorization-code login with PKCE against the endpoints in OneIdConfig. The login
 * opens in a caller's WebView, or in a Custom Tab with a plain browser as fallback. A login start
 * creates a code verifier and opens the auth URL. The redirect comes back through onUriCallback or
 * the WebView hooks, and its code goes to LoginCallback.onAuthCode. Passing that code to
 * fetchToken on the same instance exchanges it for tokens, which become a PHAccount filled with
 * profile, uid and terms data. Each network job runs in its own AsyncTask: blocking HTTP in the
 * background, then the stored callback on the main thread.
 */
package com.bravotia.oneid

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import org.json.JSONArray
import org.json.JSONObject
import unnamed.FileLogger2
import unnamed.OneIdConfig
import unnamed.PkceUtils
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

/**
 * Acts as the redirect receiver's UriCallback so a Custom Tab redirect can reach this instance.
 * Callbacks, the verifier and task references are plain shared fields, so a newer start call
 * replaces the listener an earlier one set.
 */
class OneIdAuth(private val config: OneIdConfig) : RedirectReceiverActivity.UriCallback {
    /**
     * Receives both the auth code and the final account; each startLogin call overwrites it.
     */
    private var loginCallback: LoginCallback? = null
    private var profileCallback: ProfileCallback? = null
    /**
     * Used only by autoLogin and AutoLoginTask.
     */
    private var tokenCallback: AccountCallback? = null
    private var userInfoCallback: AccountCallback? = null
    /**
     * Holds every caller waiting on the single in-flight refresh; all of them get one result, and
     * the list is emptied afterwards.
     */
    private val refreshCallbacks = ArrayList<AccountCallback>()
    /**
     * Set at each login start and read twice: buildAuthUrl derives the challenge from it, and
     * buildTokenParams sends it raw. A code is therefore only exchangeable while the verifier from
     * the same start is still here; a second start replaces it.
     */
    private var codeVerifier: String? = null
    /**
     * Main-looper handler that moves redirect handling and the Custom Tab launch onto the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Custom Tabs
    private var serviceConnection: CustomTabsServiceConnection? = null
    /**
     * True only after bindCustomTabsService succeeded; closeCustomTab checks it before unbinding.
     */
    private var serviceBound = false

    // Tasks
    private var loginTask: LoginTask? = null
    /**
     * Task references let isTaskRunning refuse to start a second task of the same kind while one
     * is pending.
     */
    private var refreshTask: RefreshTokenTask? = null
    private var userInfoTask: UserInfoTask? = null
    private var autoLoginTask: AutoLoginTask? = null
    private var consentTask: ConsentTask? = null

    /**
     * Created only when file logging is on; otherwise log skips file output through the null-safe
     * call.
     */
    private var logger: FileLogger2? = null


    init {
        if (config.isFileLogEnabled()) {
            // Built once with the config's context, so the file-logging flag is read here at
            // construction.
            logger = FileLogger2(config.getContext(), "HomeCare Logs", "OneID.log")
        }
    }

    // Callback
    interface AccountCallback {
        /**
         * A null account stands for any failed step: a non-2xx response, a network error or a JSON
         * error.
         */
        fun onAccountResult(account: PHAccount?)
    }

    interface LoginCallback {
        fun onLoginResult(account: PHAccount?)

        /**
         * Receives the code from a login redirect; tokens are only requested once this code is
         * passed to fetchToken.
         */
        fun onAuthCode(code: String?)
    }

    interface ProfileCallback {
        /**
         * Also fired for login redirects that carry no code or carry a LOGOUT reason.
         */
        fun onProfileEdited()
    }

    // Gets auth token from code
    inner class LoginTask : AsyncTask<String, Void, PHAccount?>() {
        /**
         * Runs three blocking calls in order: a token POST with the code, a userinfo GET, then a
         * uid GET with the new bearer token. A null response at the first or last call, or any
         * thrown exception, ends the task with null.
         */
        override fun doInBackground(vararg params: String): PHAccount? {
            return try {
                var result = postRequest(null, buildTokenParams(params[0]), config.getTokenUrl())
                if (result == null) {
                    return null
                }
                val account = PHAccount(result)
                // Fills the account in place; its return value is ignored, so a failed profile
                // fetch still continues to the uid call.
                loadProfile(account)

                // get uid
                result = httpGet(hashMapOf("Authorization" to "Bearer ${account.accessToken}"), config.getUidUrl())
                if (result == null) {
                    return null
                }
                // getString throws when "uid" is absent; the catch below turns that into null.
                val uid = JSONObject(result).getString("uid")
                account.userId = uid
                return account
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: PHAccount?) {
            log("GetToken, Account = $result")

            // onPostExecute runs on the main thread, so the callback may touch UI.
            loginCallback?.onLoginResult(result)
        }
    }

    // Gets new access_token from refresh_token
    inner class RefreshTokenTask : AsyncTask<String, Void, PHAccount?>() {

        /**
         * params[0] is the access token and params[1] the refresh token, in the order refreshToken
         * passes them.
         */
        override fun doInBackground(vararg params: String): PHAccount? {
            return try {
                log("RefreshToken - doInBackground")
                val result = postRequest(null, buildRefreshTokenParams(params[0], params[1]), config.getRefreshTokenUrl())
                if (result == null) {
                    return null
                }
                
                val account = PHAccount(result)

                // A failed profile fetch does not stop this path; the account still comes back
                // with the fields parsed from the token response.
                loadProfile(account)
                account
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: PHAccount?) {
            log("RefreshToken, Callback Size = ${refreshCallbacks.size}, Account = $result")
            try {
                // notify every waiting callback
                for (i in refreshCallbacks.indices.reversed()) {
                    refreshCallbacks[i].onAccountResult(result)
                }
                // Emptying the list lets the next refreshToken call start a fresh group of
                // waiters.
                refreshCallbacks.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    inner class UserInfoTask : AsyncTask<PHAccount, Void, PHAccount?>() {

        override fun doInBackground(vararg params: PHAccount): PHAccount? {
            return try {
                // Returns the same account instance after mutating it, or null when the userinfo
                // GET fails.
                loadProfile(params[0])
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: PHAccount?) {
            log("GetUserInfo, Account = $result")

            userInfoCallback?.onAccountResult(result)
        }
    }

    // Logs in with an existing access token
    inner class AutoLoginTask : AsyncTask<String, Void, PHAccount?>() {
        override fun doInBackground(vararg params: String): PHAccount? {
            return try {
                // Sends the existing access token to the auto-login endpoint and builds a new
                // PHAccount from its reply. This path fetches the uid and the terms URL but does
                // not call loadProfile.
                var result = postRequest(null, buildAutoLoginParams(params[0]), config.getAutoLoginUrl())
                if (result == null) {
                    return null
                }
                val account = PHAccount(result)

                // get uid
                val headers = hashMapOf("Authorization" to "Bearer ${account.accessToken}")
                result = httpGet(headers, config.getUidUrl())
                if (result == null) {
                    return null
                }
                val uid = JSONObject(result).getString("uid")
                account.userId = uid

                // A null terms URL, from a failed consents call or no locale match, does not fail
                // the login.
                account.termsDocumentUrl = fetchTermsDocumentUrl(headers)

                account
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: PHAccount?) {
            log("AutoLogin Account = $result")

            tokenCallback?.onAccountResult(result)
        }
    }

    inner class ConsentTask : AsyncTask<String, Void, Boolean>() {

        /**
         * Posts the fixed consent id with the given token as bearer. Any exception, including a
         * null response reaching the JSONObject constructor, yields false.
         */
        override fun doInBackground(vararg params: String): Boolean {
            try {
                val headers = hashMapOf("Authorization" to "Bearer " + params[0])
                val result = postRequest(headers, buildConsentGrantParams(), config.getConsentGrantUrl())

                // optBoolean returns false when the key is missing or is not a boolean.
                return JSONObject(result).optBoolean("isConsentGranted", false)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        override fun onPostExecute(result: Boolean) {
            // The result is only logged; no callback receives it.
            log("isConsentGranted = $result")
        }
    }

    private fun isTaskRunning(task: AsyncTask<*, *, *>?): Boolean {
        // Null, cancelled and FINISHED tasks count as idle; PENDING or RUNNING blocks a new start.
        // For example, a finished LoginTask lets fetchToken create a new one.
        return task != null && !task.isCancelled && task.status != AsyncTask.Status.FINISHED
    }

    private fun getLocaleTag(): String {
        val locale = Locale.getDefault()
        // Joins language and country with a dash: en/US gives "en-US", and a locale with no
        // country gives "en-".
        return "${locale.language}-${locale.country}"
    }

    fun getConfig(): OneIdConfig {
        return config
    }

    // ----------------------------------------- Public Methods -----------------------------------------

    @Synchronized
    fun refreshToken(account: PHAccount, callback: AccountCallback) {
        // Coalesces refreshes: every distinct callback is queued, but only one RefreshTokenTask
        // runs, and all queued callbacks share its result. Both this method and fetchUserInfo are
        // synchronized on the instance.
        log("RefreshToken")
        if (!refreshCallbacks.contains(callback)) {
            refreshCallbacks.add(callback)
        }

        if (!isTaskRunning(refreshTask)) {
            log("RefreshToken - Task Running")
            refreshTask = RefreshTokenTask()
            // Tokens are passed in the order RefreshTokenTask.doInBackground reads them.
            refreshTask!!.execute(account.accessToken, account.refreshToken)
        }
    }

    @Synchronized
    fun fetchUserInfo(account: PHAccount, callback: AccountCallback) {
        // The callback is replaced even while a task runs, so the newest caller receives the
        // result of the task started for the earlier account.
        userInfoCallback = callback
        if (!isTaskRunning(userInfoTask)) {
            userInfoTask = UserInfoTask()
            userInfoTask!!.execute(account)
        }
    }

    /**
     * No callback is involved; the consent result only reaches the log.
     */
    fun checkConsent(accessToken: String) {
        if(!isTaskRunning(consentTask)) {
            consentTask = ConsentTask()
            consentTask!!.execute(accessToken)
        }
    }

    fun startProfileWebView(webView: WebView, callback: ProfileCallback) {
        // The profile redirect reaches this callback only through handleUrlOverride, so the
        // WebView's client has to forward URL loads to it.
        this.profileCallback = callback

        webView.loadUrl(buildProfileUrl())
    }

    fun startProfileCustomTab(callback: ProfileCallback) {
        // Registering this instance lets the redirect activity deliver the account-edit redirect
        // to onUriCallback.
        RedirectReceiverActivity.Companion.setUriCallback(this)
        this.profileCallback = callback

        openCustomTab(buildProfileUrl())
    }

    fun startLoginWebView(webView: WebView, callback: LoginCallback) {
        this.loginCallback = callback
        // A fresh verifier is needed before buildAuthUrl, which derives the challenge from it.
        codeVerifier = PkceUtils.generateCodeVerifier()

        webView.loadUrl(buildAuthUrl())
    }

    fun startLoginCustomTab(callback: LoginCallback?) {
        this.loginCallback = callback
        // Registration happens before the tab opens so the redirect cannot arrive unhandled;
        // onUriCallback clears it after one use.
        RedirectReceiverActivity.Companion.setUriCallback(this)
        codeVerifier = PkceUtils.generateCodeVerifier()

        openCustomTab(buildAuthUrl())
    }

    fun autoLogin(accessToken: String, callback: AccountCallback) {
        // The callback is replaced even when a task is already running, so the newest caller gets
        // the running task's result.
        this.tokenCallback = callback

        if (!isTaskRunning(autoLoginTask)) {
            autoLoginTask = AutoLoginTask()
            autoLoginTask!!.execute(accessToken)
        }
    }

    // Exchanges the auth code for tokens
    fun fetchToken(code: String) {
        // Uses whatever codeVerifier is current; a second code is ignored while the first exchange
        // is still pending.
        if (!isTaskRunning(loginTask)) {
            loginTask = LoginTask()
            loginTask!!.execute(code)
        }
    }

    /**
     * Splits redirects into two cases, comparing reason case-insensitively. "?code=abc" calls
     * onAuthCode("abc"). A missing or empty code, or "?reason=logout", calls onProfileEdited
     * instead.
     */
    fun handleLoginRedirect(uri: Uri) {
        val code = uri.getQueryParameter("code")
        val reason = uri.getQueryParameter("reason")

        log("shouldOverrideUrlLoading - auth code = $code")

        if (code == null || code.isEmpty() || reason.equals("LOGOUT", true)) {
            profileCallback?.onProfileEdited()
        }
        else {
            loginCallback?.onAuthCode(code)
        }
    }

    // ----------------------------------------- Private Methods -----------------------------------------

    private fun log(message: String) {
        // Logcat and file output are controlled separately, so either, both or neither may receive
        // a message.
        if (config.isLogEnabled()) {
            Log.i("OneIdAuth", message)
        }

        if (config.isFileLogEnabled()) {
            logger?.logMessage(message)
        }
    }

    /**
     * Only written to logcat; list dumps never reach the log file.
     */
    private fun logList(list: List<*>) {
        if (config.isLogEnabled()) {
            Log.i("OneIdAuth", list.toString())
        }
    }

    /**
     * Clears the registration first, so each registration handles one redirect; schemes or hosts
     * that do not match are ignored.
     */
    override fun onUriCallback(uri: Uri) {
        log("onURICallback,uri = $uri")

        RedirectReceiverActivity.Companion.setUriCallback(null)

        val scheme = uri.scheme
        val host = uri.host

        if (scheme == "com.philips.air") {
            if (host == "loginredirect") {
                // Login redirects are posted to the main thread, while the account-edit branch
                // calls back on the current thread.
                handler.post { handleLoginRedirect(uri) }
            } else if (host == "accounteditredirect") {
                profileCallback?.onProfileEdited()
            }
        }
    }

    /**
     * Must run after codeVerifier is set. The redirect URI is appended as-is after
     * redirectUriParam, and the scope string is already percent-encoded.
     */
    private fun buildAuthUrl(): String {
        return StringBuilder().let {
            it.append(config.getAuthUrl())
            it.append("?client_id=").append(config.getClientId())
            it.append("&code_challenge=").append(PkceUtils.generateCodeChallenge(codeVerifier))
            it.append("&code_challenge_method=").append(PkceUtils.getCodeChallengeMethod())
            it.append("&response_type=code")
            it.append(redirectUriParam)
            it.append(config.getLoginRedirectUri())
            it.append("&ui_locales=").append(getLocaleTag())
            it.append("&$scopeParam")
            log("Auth URL = $it")

            it.toString()
        }
    }

    /**
     * The form body pairs the code with the same codeVerifier whose challenge went into the auth
     * URL.
     */
    private fun buildTokenParams(code: String): String {
        return StringBuilder().let {
            it.append("client_id=").append(config.getClientId())
            it.append("&code=").append(code)
            it.append("&grant_type=authorization_code")
            it.append(redirectUriParam)
            it.append(config.getLoginRedirectUri())
            it.append("&code_verifier=").append(codeVerifier)
            // Logs a placeholder instead of the body, so the code and verifier stay out of the
            // log.
            log("Token Params = [redacted]")

            it.toString()
        }
    }

    private fun buildAutoLoginParams(accessToken: String): String {
        return StringBuilder().let {
            // The auto-login endpoint takes camelCase keys (clientId, accessToken) and "locale"
            // instead of "ui_locales".
            it.append("clientId=").append(config.getClientId())
            it.append("&accessToken=").append(accessToken)
            it.append("&$scopeParam")
            it.append("&locale=").append(getLocaleTag())
            log("Auto Login Params = [redacted]")

            it.toString()
        }
    }

    private fun buildRefreshTokenParams(accessToken: String, refreshToken: String): String {
        return StringBuilder().let {
            it.append("client_id=").append(config.getClientId())
            // Both tokens are URL-encoded for the form body, so characters such as '+' or '='
            // survive transmission.
            it.append("&grant_type=refresh_token&refresh_token=").append(URLEncoder.encode(refreshToken, "utf-8"))
            it.append("&access_token=").append(URLEncoder.encode(accessToken, "utf-8"))
            log("Refresh Token Params = [redacted]")

            it.toString()
        }
    }

    private fun buildConsentGrantParams(): String {
        val params = "consentId=" + "DAMarketingOptIn"
        log("Consent Grant Params = $params")

        return params
    }

    /**
     * Builds the account-edit page URL; its redirect goes to the profile redirect URI, which
     * handleUrlOverride and onUriCallback recognize.
     */
    private fun buildProfileUrl(): String {
        return StringBuilder().let {
            it.append(config.getProfileUrl())
            it.append("?client_id=").append(config.getClientId())
            it.append("&ui_locales=").append(getLocaleTag())
            it.append(redirectUriParam)
            it.append(config.getProfileRedirectUri())
            log("Profile URL = $it")

            it.toString()
        }
    }

    /**
     * Binds to a Custom Tabs service and launches later, in onCustomTabsServiceConnected. It falls
     * back to openBrowser when no package is found, binding returns false, or anything throws.
     */
    private fun openCustomTab(url: String) {
        try {
            val context = config.getContext()
            serviceConnection = object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                    // The service callback may arrive off the UI thread, so the launch is posted
                    // to the main handler.
                    handler.post { launchCustomTab(client, context, url) }
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    log("Service Disconnected, " + name?.flattenToString())
                }
            }

            val pckgName = findCustomTabsPackage(context)
            // The null check short-circuits, so binding is only attempted when a package was
            // found.
            serviceBound = pckgName != null && CustomTabsClient.bindCustomTabsService(context, pckgName, serviceConnection!!)

            if (!serviceBound) {
                // fallback to open in normal browser
                openBrowser(url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            openBrowser(url)
        }
    }

    /**
     * Warms up the browser, opens a session with a default callback, turns off the share menu and
     * launches the URL.
     */
    private fun launchCustomTab(client: CustomTabsClient, context: Context, url: String) {
        // Warm up the browser before launching
        client.warmup(0)
        val session = client.newSession(CustomTabsCallback())
        val builder = CustomTabsIntent.Builder(session)
        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF)
        val tabIntent = builder.build()

        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context !is Activity) {
            tabIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        tabIntent.launchUrl(context, Uri.parse(url))
    }

    /**
     * Only releases the service binding made by openCustomTab. The flag is cleared first, so
     * repeated calls do nothing.
     */
    fun closeCustomTab() {
        if (serviceConnection != null && serviceBound) {
            serviceBound = false
            val context = config.getContext()
            context.unbindService(serviceConnection!!)
        }
    }

    /**
     * Plain ACTION_VIEW fallback; if no app can handle it, the exception is caught and only
     * printed.
     */
    private fun openBrowser(url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val context = getConfig().getContext()

            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * First returns any package offering the Custom Tabs service. Failing that, it checks each app
     * that handles a browsable https intent for that service, returning the first match or null.
     */
    private fun findCustomTabsPackage(context: Context): String? {
        val packageManager = context.packageManager
        // Template intent for a web URL
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example"))
                .addCategory(Intent.CATEGORY_BROWSABLE)

        // Look for any package providing a Custom Tabs service
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")

        val resolveServices = packageManager.queryIntentServices(serviceIntent, 0)
        logList(resolveServices)

        if (resolveServices.isNotEmpty()) {
            // Takes the first service in the order PackageManager reports.
            return resolveServices[0].serviceInfo.packageName
        }

        // Otherwise, look for a browser that supports Custom Tabs
        val resolveActivities = packageManager.queryIntentActivities(activityIntent, 0)
        logList(resolveActivities)
        for (resolveInfo in resolveActivities) {
            val packageName = resolveInfo.activityInfo.packageName
            // Check if package contains a service that can handle custom tabs
            if (hasCustomTabsService(packageManager, packageName)) {
                // This package has got custom tabs service, lets’ return it
                return resolveInfo.activityInfo.packageName
            }
        }
        return null
    }

    /**
     * Resolves the Custom Tabs service action restricted to one package; a non-null result means
     * the package offers it.
     */
    private fun hasCustomTabsService(packageManager: PackageManager, packageName: String): Boolean {
        val serviceIntent = Intent()
        serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
        serviceIntent.setPackage(packageName)
        // Check if service is available in the package
        val resolveInfo = packageManager.resolveService(serviceIntent, 0)

        return resolveInfo != null
    }

    /**
     * Returns the document URL of the fixed consent id's legal statement for the device locale. An
     * exact locale tag match wins at once; otherwise the last language-only match is returned. On
     * device en-GB, statements ["en", "en-GB"] give the en-GB URL, and ["en"] alone gives the en
     * URL.
     */
    private fun fetchTermsDocumentUrl(headers: Map<String, String?>?): String? {
        val result = httpGet(headers, config.getConsentsUrl())
        if (result == null) {
            return null
        }

        // get terms document URL
        val consents = JSONArray(result)
        val count = consents.length()

        var defaultUrl: String? = null
        val lang = Locale.getDefault().language
        val localeString = getLocaleTag()

        for (i in 0 until count) {
            val consent = consents.getJSONObject(i)
            val id = consent.getString("id")
            // Both the id and the locale comparisons are case-sensitive, so "en-gb" does not match
            // "en-GB".
            if ("DAMarketingOptIn".equals(id, ignoreCase = false)) {
                val legalStatements = consent.getJSONArray("legalStatements")
                val statementCount = legalStatements.length()
                for (j in 0 until statementCount) {
                    val legalStatement = legalStatements.getJSONObject(j)
                    val locale = legalStatement.getString("locale")

                    if (localeString.equals(locale, ignoreCase = false)) {
                        return legalStatement.getString("documentUrl")
                    } else if (lang.equals(locale, ignoreCase = false)) {
                        //default to language
                        defaultUrl = legalStatement.getString("documentUrl")
                    }
                }
            }
        }

        return defaultUrl
    }

    private fun loadProfile(account: PHAccount): PHAccount? {
        // get profile
        val result = httpGet(hashMapOf("Authorization" to "Bearer ${account.accessToken}"), config.getUserInfoUrl())
        if (result == null) {
            return null
        }
        val json = JSONObject(result)

        account.accountName = json.optString("name")
        account.picture = json.optString("picture")
        account.email = json.optString("email")

        // Keeps a phone already set on the account, then tries "phone" and then "phone_number".
        // optString returns "" for missing keys, so the empty check covers both cases.
        if (account.phone.isNullOrEmpty()) {
            account.phone = json.optString("phone")
        }
        if (account.phone.isNullOrEmpty()) {
            account.phone = json.optString("phone_number")
        }

        if (account.accountName.isNullOrEmpty()) {
            val familyName = json.optString("family_name")
            val firstName = json.optString("given_name")
            if (!familyName.isNullOrEmpty() || !firstName.isNullOrEmpty()) {
                account.accountName = "$firstName $familyName"
            } else {
                if (account.email != null && account.email!!.contains("@")) {
                    // lastIndexOf keeps everything before the final '@' as the name.
                    account.accountName = account.email!!.substring(0, account.email!!.lastIndexOf("@"))
                }
            }
        }

        return account
    }

    /**
     * Sends a form POST and returns the body only for 2xx. Error bodies are read and then dropped
     * after logging the status, and exceptions also yield null.
     */
    private fun postRequest(headers: Map<String, String?>?, body: String, url: String): String? {
        var osw: OutputStreamWriter? = null
        var inputStream: BufferedInputStream? = null
        var byteStream: ByteArrayOutputStream? = null
        var connection: HttpURLConnection? = null

        try {
            connection = URL(url).openConnection() as HttpURLConnection
            // Only the connect timeout is set; reading uses the connection's default read timeout.
            connection.connectTimeout = 15000
            connection.requestMethod = "POST"
            connection.doInput = true
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.setRequestProperty("Content-Length", body.length.toString())

            // set headers
            if (headers != null) {
                for ((key, value) in headers) {
                    // Caller headers are applied after the defaults, so they can override them.
                    connection.setRequestProperty(key, value)
                }
            }

            connection.connect()

            // write data
            osw = OutputStreamWriter(connection.outputStream)
            osw.write(body)
            osw.flush()

            // read result
            val responseCode = connection.responseCode
            val isSuccess = responseCode in 200..299

            inputStream = if (isSuccess) {
                BufferedInputStream(connection.inputStream, 8192)
            } else {
                BufferedInputStream(connection.errorStream, 8192)
            }
            byteStream = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            var read: Int = 0

            // Copies 8192-byte chunks until read returns -1 at end of stream.
            while (inputStream.read(buffer).also { read = it } != -1) {
                byteStream.write(buffer, 0, read)
            }

            byteStream.flush()
            val response = String(byteStream.toByteArray())

            log("HTTP RESULT, URL = $url\nHeaders = ${headers?.keys}\nResponseCode = $responseCode")
            return if (isSuccess) response else null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (osw != null) {
                    osw.close()
                }
                if (byteStream != null) {
                    byteStream.close()
                }
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            connection?.disconnect()

        }
        // Reached only when an exception was caught above.
        return null
    }

    /**
     * Same read, status and cleanup pattern as postRequest, but with no request body.
     */
    private fun httpGet(headers: Map<String, String?>?, url: String): String? {
        var inputStream: BufferedInputStream? = null
        var byteStream: ByteArrayOutputStream? = null
        var connection: HttpURLConnection? = null

        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.requestMethod = "GET"
            connection.doInput = true
            connection.doOutput = false
            connection.setRequestProperty("Connection", "close")
            // Asking for the identity encoding keeps the server from compressing the body, so the
            // raw bytes read below are the text itself.
            connection.setRequestProperty("Accept-Encoding", "identity")
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")

            // set headers
            if (headers != null) {
                for ((key, value) in headers) {
                    connection.setRequestProperty(key, value)
                }
            }

            connection.connect()

            // read result
            val responseCode = connection.responseCode
            val isSuccess = responseCode in 200..299

            inputStream = if (isSuccess) {
                BufferedInputStream(connection.inputStream, 8192)
            } else {
                BufferedInputStream(connection.errorStream, 8192)
            }
            byteStream = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            var read: Int = 0

            while (inputStream.read(buffer).also { read = it } != -1) {
                byteStream.write(buffer, 0, read)
            }

            byteStream.flush()
            val response = String(byteStream.toByteArray())

            log("HTTP RESULT, URL = $url\nHeaders = ${headers?.keys}\nResponseCode = $responseCode")
            return if (isSuccess) response else null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (byteStream != null) {
                    byteStream.close()
                }
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            connection?.disconnect()

        }
        return null
    }

    /**
     * Answers any request whose URL starts with the login redirect URI (case-insensitive) with an
     * empty HTML page, so the WebView never fetches the redirect target. Other requests return
     * null and load normally.
     */
    fun interceptLogoutRequest(webView: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        log("shouldInterceptRequest - url = " + request?.url)
        val url = request?.url?.toString()
        return if (url?.startsWith(config.getLoginRedirectUri(), true) == true) {
            WebResourceResponse(
                "text/html",
                "utf-8",
                ByteArrayInputStream (ByteArray(0))
            )
        } else null
    }

    /**
     * A profile redirect is consumed by returning true. A login redirect still returns false, so
     * the WebView keeps loading it and interceptLogoutRequest answers with an empty page, while
     * the code is delivered on the main thread.
     */
    fun handleUrlOverride(webView: WebView, url: String): Boolean {
        log("shouldOverrideUrlLoading - url = $url")

        if (url.startsWith(config.getProfileRedirectUri(), true)) {
            profileCallback?.onProfileEdited()
            return true
        } else
            if (url.startsWith(config.getLoginRedirectUri(), true)) {
                handler.post { deliverAuthCodeFromUrl(url) }
            }
        return false
    }

    /**
     * Unlike handleLoginRedirect, this forwards the code even when it is null and never checks for
     * a LOGOUT reason.
     */
    private fun deliverAuthCodeFromUrl(url: String) {
        val uri = Uri.parse(url)
        val code = uri.getQueryParameter("code")

        log("shouldOverrideUrlLoading - auth code = $code")
        loginCallback?.onAuthCode(code)
    }

    companion object {
        private val redirectUriParam = "&redirect_uri="
        /**
         * Pre-encoded with %20 between scopes and appended as-is after '&' in the auth URL and the
         * auto-login body; a new scope has to be added as another %20-separated token.
         */
        private val scopeParam =
                "scope=openid%20email%20phone%20profile%20address%20offline_access%20DI.Account.read%20DI.Account.write%20DI.AccountProfile.read%20DI.AccountProfile.write%20DI.AccountGeneralConsent.read%20DI.AccountGeneralConsent.write%20DI.GeneralConsent.read%20subscriptions%20profile_extended%20consents%20DI.AccountSubscription.read%20DI.AccountSubscription.write"
    }

}
