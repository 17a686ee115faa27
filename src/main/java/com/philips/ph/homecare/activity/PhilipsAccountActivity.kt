/*
 * Hosts the account screen. It signs the user in through a OneID custom tab, hands the resulting
 * account to an AccountPresenter, and then either shows a profile fragment or returns a result to
 * the caller. Intent extras written by Launcher (skip, screen, profile, reLogin) decide in
 * onCreate whether a login fragment is shown or the custom tab opens straight away over a
 * transparent window. Sign-in flows from the tab callbacks through onAccountReceived and
 * handleAccount into the presenter, which reports back through onLogoutState, onDataReady and
 * onAccountReady. The two nested fragments read the activity's flags, use its presenter and its
 * sign-in and sign-out entry points, and are swapped by switchFragment under the tags "Login" and
 * "Profile".
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bravotia.oneid.OneIdAuth
import com.bravotia.oneid.PHAccount
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AppConfig
import com.philips.ph.homecare.fragment.OneIDFragment
import java.net.URLEncoder
import unnamed.AccountPresenter
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.Appliance
import unnamed.DeviceRegistry
import unnamed.ImageLoader
import unnamed.Logger2
import unnamed.ToastUtil

class PhilipsAccountActivity : TrackActivity(), AccountPresenter.Listener, OneIDFragment.LoginCallback {

    /**
     * Fragment instances are cached so switchFragment can compare them by identity; onDestroy
     * drops them unless state was saved.
     */
    private var loginFragment: LoginFragment? = null
    private var profileFragment: ProfileFragment? = null

    /**
     * Created in onCreate and released in onDestroy; handleAccount treats a null presenter as a
     * failed login.
     */
    private var accountManager: AccountPresenter? = null

    /**
     * Read from the "skip" extra; only LoginFragment uses it, to reveal and wire its skip link.
     */
    private var skipLogin: Boolean = false

    private val logTag = "PhilipsAccount"

    /**
     * When true, a successful login shows ProfileFragment; when false, it finishes with RESULT_OK
     * and "succeed" = true instead.
     */
    private var showProfile: Boolean = true

    /**
     * When false, no login UI is shown: the window goes transparent, the custom tab opens
     * directly, a failed login finishes the activity, and onRestart may close it.
     */
    private var showScreen: Boolean = true

    /**
     * Cleared by onAuthCode so that the delayed finish posted by onRestart does nothing once an
     * auth code has arrived and a token fetch is under way.
     */
    private var finishEnabled = true

    private fun finishIfEnabled() {
        if (finishEnabled) {
            finish()
        }
    }

    /**
     * Runs on the UI thread, reached through onAccountReceived. It calls bindLifecycle first so
     * that every exit is balanced by the unbindLifecycle in onDataReady or in a later presenter
     * callback.
     */
    private fun handleAccount(account: PHAccount?) {
        bindLifecycle()
        // An account is rejected when either userId or accessToken is null or empty; a null
        // account is what the tab callback passes when no auth code came back.
        if (accountManager == null || account == null
                || TextUtils.isEmpty(account.userId) || TextUtils.isEmpty(account.accessToken)) {
            onDataReady(false)
            return
        }

        // Saving comes before checkSession, so the session check sees the new account; the
        // presenter then answers through the Listener methods below.
        accountManager?.saveAccount(account)
        accountManager?.checkSession()
    }

    /**
     * Shows fragment in R.id.fragment_container_id by detaching the current fragment rather than
     * removing it, so the detached one keeps its instance and can be reattached later.
     */
    private fun switchFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        val fm = supportFragmentManager
        val currentFragment = currentFragment
        // Identity check: asking for the fragment already on top does nothing, and so does any
        // call after the manager is destroyed.
        if (currentFragment !== fragment && !fm.isDestroyed) {
            val lastFragment = fm.findFragmentByTag(tag)
            val trans = fm.beginTransaction()
            if (currentFragment != null) {
                trans.detach(currentFragment)
            }
            // An existing fragment under the tag is reattached in place of the passed instance.
            // For example, going Login to Profile to Login detaches Login, adds Profile, then
            // detaches Profile and reattaches the Login found by tag.
            if (lastFragment != null) {
                trans.attach(lastFragment)
            } else {
                trans.add(R.id.fragment_container_id, fragment, tag)
            }
            if (addToBackStack) {
                trans.addToBackStack(tag)
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            // Allowing state loss lets presenter or tab callbacks switch screens after
            // onSaveInstanceState. Executing pending transactions at once means currentFragment
            // reflects the change before this method returns.
            trans.commitAllowingStateLoss()
            fm.executePendingTransactions()
        }
    }

    /**
     * Treats the last entry in the manager's fragment list as the visible one; null when there are
     * none.
     */
    private val currentFragment: Fragment?
        get() {
            val fm = supportFragmentManager
            val fragments = fm.fragments
            val fragCount = fragments.size
            return if (fragCount > 0) fragments[fragCount - 1] else null
        }

    /**
     * Presenter callback: closes the bindLifecycle pairing and marks the analytics login property
     * as not logged in.
     */
    override fun onAccountReady(result: Boolean) {
        unbindLifecycle()
        AnalyticsTracker.instance.updateLoginProperty(false)
    }

    /**
     * Also reached from startLogout when the profile tab reports an edit: clears the presenter
     * session, returns to the login fragment and broadcasts the logout action.
     * ProfileFragment.logout runs the same steps.
     */
    override fun onFinished() {
        bindLifecycle()
        accountManager?.resetSession()
        showLoginFragment()
        sendBroadcast(Intent("com.philips.ph.homecare.AccountLogout"))
    }

    /**
     * A true result broadcasts the ESP_ADDED action and restarts the presenter, whose later
     * callbacks finish the flow; false is treated as a failed login.
     */
    override fun onLogoutState(result: Boolean) {
        if (result) {
            sendBroadcast(Intent("com.philips.ph.homecare.ESP_ADDED"))
            accountManager!!.start()
        } else {
            onDataReady(false)
        }
    }

    /**
     * Final step of every login path, so it always calls unbindLifecycle, matching the
     * bindLifecycle in handleAccount or onAuthCode.
     */
    override fun onDataReady(result: Boolean) {
        unbindLifecycle()
        if (result) {
            AnalyticsTracker.instance.updateLoginProperty(true)
            if (showProfile) {
                showProfileFragment()
            } else {
                val intent = Intent()
                intent.putExtra("succeed", result)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else {
            // A failed login shows a toast; with the login screen shown it stays open so the user
            // can try again, otherwise the activity closes.
            ToastUtil.show(getString(R.string.Login_Failed), Toast.LENGTH_LONG)
            if (!showScreen) {
                finish()
            }
        }
    }

    /**
     * Opens the OneID login custom tab. The callback either delivers an account directly through
     * onLoginResult or delivers an auth code, which is exchanged for a token.
     */
    fun startOneIdLogin() {
        val oneIdAuth = DeviceRegistry.getInstance().oneIdAuth
        oneIdAuth.startLoginCustomTab(object : OneIdAuth.LoginCallback {
            override fun onLoginResult(account: PHAccount?) {
                this@PhilipsAccountActivity.onAccountReceived(account)
            }

            // A null code is routed through onLoginResult(null), which ends in onDataReady(false).
            // finishEnabled is cleared before this check, so onRestart no longer closes the
            // activity on its own.
            override fun onAuthCode(code: String?) {
                finishEnabled = false
                if (code == null) {
                    onLoginResult(null)
                    return
                }
                bindLifecycle()
                oneIdAuth.fetchToken(code)
            }
        })
    }

    /**
     * Despite its name, this opens the OneID profile tab; only an onProfileEdited callback from it
     * signs the user out, through onFinished.
     */
    fun startLogout() {
        val oneIdAuth = DeviceRegistry.getInstance().oneIdAuth
        oneIdAuth.startProfileCustomTab(object : OneIdAuth.ProfileCallback {
            override fun onProfileEdited() {
                this@PhilipsAccountActivity.onFinished()
            }
        })
    }

    /**
     * Reached from onFinished and logout even when showScreen is false; in that case LoginFragment
     * hides itself and starts the custom tab.
     */
    private fun showLoginFragment() {
        var loginFragment = loginFragment
        if (loginFragment == null) {
            loginFragment = LoginFragment()
            this.loginFragment = loginFragment
        }
        switchFragment(loginFragment, "Login", false)
    }

    /**
     * Used when there is no bound device, or when reLogin is set, to begin a fresh login.
     */
    private fun showInitialScreen() {
        if (showScreen) {
            showLoginFragment()
        } else {
            // The screen stays transparent so that only the custom tab is visible while login runs
            // without UI.
            window.decorView.setBackgroundColor(Color.TRANSPARENT)
            startOneIdLogin()
        }
    }

    /**
     * The profile fragment is cached, so later visits reuse the same instance; an existing
     * "Profile" fragment is reattached rather than added again.
     */
    private fun showProfileFragment() {
        var fragment = profileFragment
        if (fragment == null) {
            fragment = ProfileFragment()
            profileFragment = fragment
        }
        switchFragment(fragment, "Profile", false)
    }

    /**
     * The OneID callback may arrive off the main thread, so the work is posted to the UI thread
     * before it touches fragments or the presenter.
     */
    override fun onAccountReceived(account: PHAccount?) {
        runOnUiThread { this.handleAccount(account) }
    }

    /**
     * A visible OneIDFragment can consume back presses first; otherwise the default behaviour pops
     * the back stack or finishes.
     */
    override fun onBackPressed() {
        val currentFragment = this.currentFragment
        if (currentFragment is OneIDFragment && currentFragment.handleBack()) {
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_philips_login)
        skipLogin = intent.getBooleanExtra("skip", false)
        showScreen = intent.getBooleanExtra("screen", true)
        showProfile = intent.getBooleanExtra("profile", true)
        // Defaults to true when absent, so startForResult and startForResultFromFragment, which
        // never set it, always log in again; Launcher.start sets it false by default.
        val reLogin = intent.getBooleanExtra("reLogin", true)

        accountManager = AccountPresenter(this, this.applicationContext)
        // With a bound device and reLogin false, the profile shows at once with no login step; any
        // other case starts the login screen or tab.
        if (accountManager!!.hasBoundDevice()) {
            if (reLogin) {
                Logger2.logInfo(logTag, "ReLogin udi")
                showInitialScreen()
            } else {
                showProfileFragment()
            }
        } else {
            showInitialScreen()
        }
        AnalyticsTracker2.trackPageView(logTag)
    }

    /**
     * The custom tab is closed on every destroy. The presenter and fragment caches are released
     * only when stateSaved is false, so they are kept across a state save.
     */
    override fun onDestroy() {
        super.onDestroy()
        DeviceRegistry.getInstance().oneIdAuth.closeCustomTab()
        if (!stateSaved) {
            if (accountManager != null) {
                accountManager!!.release()
                accountManager = null
            }
            loginFragment = null
            profileFragment = null
        }
    }

    /**
     * The profile toolbar's up arrow arrives as android.R.id.home and is handled as a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return false
    }

    override fun onRestart() {
        super.onRestart()
        // Without the login screen, coming back from the OneID flow closes this activity
        if (!showScreen) {
            // finishIfEnabled runs 50 ms later and finishes only if finishEnabled is still true.
            // If the user returned from the tab without an auth code, the activity closes; once
            // onAuthCode has cleared the flag, it stays open for the token fetch.
            Handler(Looper.getMainLooper()).postDelayed({ finishIfEnabled() }, 50)
        }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.setPreviousPageName(logTag)
    }

    override fun onStop() {
        super.onStop()
        unbindLifecycle()
    }

    /**
     * Login screen. It wires its buttons only when the activity shows a screen; otherwise it hides
     * itself and starts the custom tab.
     */
    class LoginFragment : Fragment(), View.OnClickListener {

        private var loginButton: AppCompatButton? = null

        private var logoView: ImageView? = null

        private var skipView: TextView? = null

        private var activity: PhilipsAccountActivity? = null

        /**
         * Requires onAttach to have run, since activity is set there and cleared in onDetach.
         */
        private fun startLogin() {
            activity!!.startOneIdLogin()
        }

        /**
         * The skip link ends the activity with RESULT_CANCELED and "succeed" = false, so callers
         * can tell a skip from a successful login.
         */
        private fun cancelLogin() {
            val intent = Intent()
            intent.putExtra("succeed", false)
            activity!!.setResult(Activity.RESULT_CANCELED, intent)
            activity!!.finish()
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            activity = context as PhilipsAccountActivity
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.user_philips_skip -> {
                    cancelLogin()
                }

                R.id.user_philips_login_btn -> {
                    startLogin()
                }
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_philips_user_login, container, false)
            loginButton = rootView.findViewById(R.id.user_philips_login_btn)
            logoView = rootView.findViewById(R.id.user_philips_logo)
            skipView = rootView.findViewById(R.id.user_philips_skip)
            return rootView
        }

        override fun onDestroyView() {
            super.onDestroyView()
            loginButton!!.setOnClickListener(null)
            skipView!!.setOnClickListener(null)
            loginButton = null
        }

        override fun onDetach() {
            super.onDetach()
            activity = null
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val parent = activity!!
            // The skip link stays hidden and unwired unless the "skip" extra was true; the brand
            // logo loads only when AppConfig has a brand.
            if (parent.showScreen) {
                loginButton!!.setOnClickListener(this)
                if (parent.skipLogin) {
                    skipView!!.setOnClickListener(this)
                    skipView!!.visibility = View.VISIBLE
                }
                val brand = AppConfig.getInstance().philipsBrand
                if (brand != null) {
                    ImageLoader.getInstance().load(logoView, brand.brandLogoSmallUrl)
                }
            } else {
                // In the no-screen mode the fragment is only a trigger: its view is hidden and the
                // custom tab opens immediately.
                view.visibility = View.GONE
                startLogin()
            }
        }
    }

    /**
     * Profile screen with sign-out, spam settings, the OneID profile tab and, when any device
     * already uses Alexa, an Alexa linking entry.
     */
    class ProfileFragment : Fragment(), View.OnClickListener {

        private var spamView: View? = null

        private var logoutButton: View? = null

        private var settingView: TextView? = null

        private var alexaView: TextView? = null

        private var logoView: ImageView? = null

        /**
         * Time of the last accepted click, used by the 800 ms debounce in onClick; zero lets the
         * first click through.
         */
        private var lastClickTime: Long = 0

        private var activity: PhilipsAccountActivity? = null

        /**
         * Does the same steps as the activity's onFinished but skips its extra bindLifecycle-free
         * path: it binds, clears the session, returns to the login fragment and broadcasts the
         * logout action.
         */
        private fun logout() {
            activity!!.bindLifecycle()
            activity!!.accountManager?.resetSession()
            activity!!.showLoginFragment()
            activity!!.sendBroadcast(Intent("com.philips.ph.homecare.AccountLogout"))
        }

        /**
         * True as soon as any registry item lists a third-party service titled exactly alexaName;
         * an empty registry gives false. Every item is cast to Appliance.
         */
        val isAlexaLinked: Boolean
            get() {
                for (device in DeviceRegistry.getInstance().allItems) {
                    if (hasAlexaDevice(device as Appliance)) return true
                }
                return false
            }

        /**
         * A null service list counts as not linked; titles must match exactly, case included.
         */
        private fun hasAlexaDevice(device: Appliance): Boolean {
            val list = device.getThirdPartyServices() ?: return false
            for (info in list) {
                if (alexaName == info.title) {
                    return true
                }
            }
            return false
        }

        val alexaName = "Alexa"

        /**
         * True only when the package is installed and its long version code is above the fixed
         * threshold; a missing package is caught and gives false.
         */
        val isAmazonAppInstalled: Boolean
            get() {
                try {
                    val packageInfo = requireContext().packageManager.getPackageInfo("com.amazon.dee.app", 0)
                    if (packageInfo.longVersionCode > 866607211) {
                        return true
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                }
                return false
            }

        /**
         * Builds an account-linking URL and opens it with ACTION_VIEW. The installed-app check
         * picks the consent page URL or the web authorisation URL, and both get the same four
         * values: client id, stage "live", redirect URI and state.
         */
        private fun startAlexaLinking() {
            val currentTimeMillis = System.currentTimeMillis()
            // The state is "alexa#" plus the current milliseconds, Base64 encoded; at 1000 ms the
            // text encoded is "alexa#1000".
            var encodeToString = Base64.encodeToString(("alexa#" + currentTimeMillis).toByteArray(), 2)
            val app = App.getInstance()
            // The same timestamp used in the state is stored on the App instance, so it is
            // available after the browser returns.
            app.timestamp = currentTimeMillis
            val format: String?
            format = if (isAmazonAppInstalled) {
                String.format(
                        "https://alexa.amazon.com/spa/skill-account-linking-consent?fragment=skill-account-linking-consent&client_id=%s&scope=alexa::skills:account_linking&skill_stage=%s&response_type=code&redirect_uri=%s&state=%s",
                        URLEncoder.encode(
                                "ALEXA_CLIENT_ID_PLACEHOLDER"
                        ),
                        "live",
                        URLEncoder.encode("https://www.api.appliance.example/applink/alexa"),
                        URLEncoder.encode(encodeToString)
                )
            } else {
                String.format(
                        "https://www.amazon.com/ap/oa?client_id=%s&scope=alexa::skills:account_linking&skill_stage=%s&response_type=code&redirect_uri=%s&state=%s",
                        URLEncoder.encode(
                                "ALEXA_CLIENT_ID_PLACEHOLDER"
                        ),
                        "live",
                        URLEncoder.encode("https://www.api.appliance.example/applink/alexa"),
                        URLEncoder.encode(encodeToString)
                )
            }
            Logger2.logInfo("AirControl", String.format("state = %s\nurl=%s", encodeToString, format))
            startActivity(Intent("android.intent.action.VIEW", Uri.parse(format)))
        }

        private fun openSettings() {
            activity!!.startLogout()
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            activity = context as PhilipsAccountActivity
        }

        /**
         * Every click is debounced, not only repeats on the same view. For example, clicks at
         * 1000, 1500 and 1800 ms: the first is handled, the second is ignored (500 < 800), and the
         * third is handled (800 since the last accepted click).
         */
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore clicks within 800 ms of the previous one
            if (currentTimeMillis - lastClickTime >= 800) {
                lastClickTime = currentTimeMillis
                when (view.id) {
                    R.id.user_philips_logout_btn -> {
                        logout()
                    }

                    R.id.user_philips_spam_id -> {
                        PhilipsSpamActivity.launcher.launch(activity!!)
                    }

                    R.id.user_philips_setting_id -> {
                        openSettings()
                    }

                    R.id.user_philips_alexa_btn -> {
                        startAlexaLinking()
                    }

                    else -> {
                    }
                }
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_philips_user_profile, container, false)
            logoutButton = rootView.findViewById(R.id.user_philips_logout_btn)
            logoView = rootView.findViewById(R.id.user_philips_logo)
            spamView = rootView.findViewById(R.id.user_philips_spam_id)
            settingView = rootView.findViewById(R.id.user_philips_setting_id)
            alexaView = rootView.findViewById(R.id.user_philips_alexa_btn)
            // The fragment installs its own toolbar as the activity's action bar; the up arrow is
            // enabled and handled by onOptionsItemSelected in the activity.
            val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar_id)
            val parent = activity!!
            parent.setSupportActionBar(toolbar)
            val actionBar = parent.supportActionBar!!
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setTitle(R.string.Settings_SyncPhilips)
            return rootView
        }

        override fun onDestroyView() {
            super.onDestroyView()
            spamView!!.setOnClickListener(null)
            logoutButton!!.setOnClickListener(null)
            alexaView!!.setOnClickListener(null)
            settingView!!.setOnClickListener(null)
            spamView = null
            alexaView = null
            logoutButton = null
        }

        override fun onDetach() {
            super.onDetach()
            activity = null
        }

        /**
         * The settings row is always shown with a right arrow; the same drawable is reused for the
         * Alexa row.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            spamView!!.setOnClickListener(this)
            logoutButton!!.setOnClickListener(this)
            val drawable = VectorDrawableCompat.create(resources, R.drawable.arrow_right_gray, activity!!.theme)
            settingView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            settingView!!.setOnClickListener(this)
            settingView!!.visibility = View.VISIBLE
            // The Alexa row is made visible and clickable only while some device is already
            // linked, as isAlexaLinked reports.
            if (isAlexaLinked) {
                alexaView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                alexaView!!.setOnClickListener(this)
                alexaView!!.visibility = View.VISIBLE
            }
            val brand = AppConfig.getInstance().philipsBrand
            if (brand != null) {
                ImageLoader.getInstance().load(logoView, brand.brandLogoSmallUrl)
            }
        }
    }

    /**
     * Builds the intents whose extras onCreate reads; each start method sets a different subset of
     * them.
     */
    class Launcher {

        /**
         * The only entry that sets reLogin, defaulting to false, so a bound device goes straight
         * to the profile. No result is returned to the caller.
         */
        fun start(context: Context, skipLogin: Boolean, reLogin: Boolean = false,
                  showProfile: Boolean = true, showScreen: Boolean = true) {
            val intent = Intent(context.applicationContext, PhilipsAccountActivity::class.java)
            // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
            // required for startActivity to succeed.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("skip", skipLogin)
            intent.putExtra("screen", showScreen)
            intent.putExtra("profile", showProfile)
            intent.putExtra("reLogin", reLogin)
            context.startActivity(intent)
        }

        /**
         * The caller receives RESULT_OK with "succeed" = true only when showProfile is false; a
         * skip returns RESULT_CANCELED.
         */
        fun startForResult(activity: Activity, requestCode: Int, skipLogin: Boolean,
                           showProfile: Boolean, showScreen: Boolean = true) {
            val intent = Intent(activity.applicationContext, PhilipsAccountActivity::class.java)
            intent.putExtra("screen", showScreen)
            intent.putExtra("skip", skipLogin)
            intent.putExtra("profile", showProfile)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startForResultFromFragment(fragment: Fragment, requestCode: Int, skipLogin: Boolean,
                                       showProfile: Boolean, showScreen: Boolean = true) {
            val intent = Intent(fragment.context, PhilipsAccountActivity::class.java)
            intent.putExtra("screen", showScreen)
            intent.putExtra("skip", skipLogin)
            intent.putExtra("profile", showProfile)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    companion object {

        /**
         * Shared Launcher instance that other screens use to open this activity.
         */
        val launcher = Launcher()
    }
}
