package com.philips.ph.homecare

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import com.philips.ph.homecare.activity.ConsentActivity
import com.philips.ph.homecare.activity.PhilipsAccountActivity
import com.philips.ph.homecare.activity.PhilipsPairingActivity
import com.philips.ph.homecare.activity.SettingsActivity
import com.philips.ph.homecare.activity.WebActivity
import com.philips.ph.homecare.fragment.ArticlesFragment
import com.philips.ph.homecare.fragment.ConsentFragment
import com.philips.ph.homecare.fragment.HomeFragment
import com.philips.ph.homecare.fragment.PreConfigFragment
import com.philips.ph.homecare.fragment.WelcomeFragment
import unnamed.AppPreferences
import unnamed.DeviceRegistry
import unnamed.HomeCareDatabase

/**
 * The launcher. On a first run it shows the welcome pages, then the pre-configuration screen
 * (country, language, privacy and terms); the values those screens write decide what comes next.
 */
class MainActivity : AppCompatActivity(), WelcomeFragment.OnEnterAppListener, PreConfigFragment.OnConfigListener,
    ConsentFragment.OnInteractionListener {

    private lateinit var preferences: AppPreferences
    private var pendingDeviceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        preferences = AppPreferences.getInstance()
        val toolbar = findViewById<MaterialToolbar>(R.id.main_toolbar_id)
        toolbar.inflateMenu(R.menu.menu_main)
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it.itemId) }
        if (savedInstanceState == null) {
            preferences.incrementOpenCount()
            showNextScreen()
        } else if (supportFragmentManager.findFragmentById(R.id.main_container_id) is HomeFragment) showBars()
        handleLaunchIntent(intent)
        // The articles page goes back through its own history first.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val shown = supportFragmentManager.findFragmentById(R.id.main_container_id)
                if (shown is ArticlesFragment && shown.goBackIfPossible()) return
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLaunchIntent(intent)
    }

    /**
     * The welcome pages until they are seen, then the terms until they are accepted, then home.
     * A user who hasn't answered the analytics consent is asked for it (then offered sign-in);
     * one who answered it before the DA transition notice is shown that notice.
     */
    private fun showNextScreen() {
        when {
            preferences.welcomeVersion < WELCOME_VERSION -> showFragment(WelcomeFragment.newInstance())
            preferences.terms == null -> showFragment(PreConfigFragment.newInstance())
            preferences.analyticsConsent == null -> {
                ConsentActivity.launch(this)
                showHome()
            }
            preferences.daTransition == null -> showFragment(ConsentFragment.newInstance(0))
            else -> showHome()
        }
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.main_container_id, fragment).commit()
    }

    private fun showHome() {
        if (supportFragmentManager.findFragmentById(R.id.main_container_id) !is HomeFragment) {
            supportFragmentManager.beginTransaction().replace(R.id.main_container_id, HomeFragment()).commit()
        }
        showBars()
    }

    /** The home screen's menu: add an appliance, the account, the app settings. */
    private fun onMenuItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.main_menu_add_id -> PhilipsPairingActivity.start(this)
            R.id.main_menu_account_id -> PhilipsAccountActivity.launcher.start(this, false)
            R.id.main_menu_settings_id -> SettingsActivity.launch(this)
            R.id.main_menu_articles_id -> supportFragmentManager.beginTransaction()
                .replace(R.id.main_container_id, ArticlesFragment()).addToBackStack(null).commit()
            else -> return false
        }
        return true
    }

    override fun onEnterAppRequested() {
        showNextScreen()
    }

    override fun onConfigDone() {
        preferences.terms = TERMS_VERSION
        showNextScreen()
    }

    override fun onConsentChanged() {
        showNextScreen()
    }

    /** The first-run screens take the whole window. */
    fun hideBars() {
        findViewById<View>(R.id.main_toolbar_id).visibility = View.GONE
    }

    private fun showBars() {
        findViewById<View>(R.id.main_toolbar_id).visibility = View.VISIBLE
    }

    /** A device or a page that the launcher was asked to open, once the app is set up. */
    private fun handleLaunchIntent(intent: Intent?) {
        if (intent == null || preferences.terms == null) return
        val deviceId = intent.getStringExtra(EXTRA_DEVICE_ID)
        val url = intent.getStringExtra(EXTRA_URL)
        if (deviceId != null) {
            intent.removeExtra(EXTRA_DEVICE_ID)
            pendingDeviceId = deviceId
            openPendingDevice()
        } else if (url != null) {
            intent.removeExtra(EXTRA_URL)
            WebActivity.open(this, url)
        }
    }

    /** Opens the device that a push or a widget asked for, once home has loaded it. */
    fun openPendingDevice() {
        val deviceId = pendingDeviceId ?: return
        if (DeviceRegistry.getInstance()?.findItem(deviceId) == null) return
        pendingDeviceId = null
        HomeCareDatabase.getInstance(this).getDevice(deviceId)?.let { HomeFragment.openDevice(this, it) }
    }

    class Launcher {
        fun launch(context: Context) {
            context.startActivity(intent(context))
        }

        fun openDevice(context: Context, deviceId: String, type: String) {
            context.startActivity(intent(context).putExtra(EXTRA_DEVICE_ID, deviceId).putExtra(EXTRA_DEVICE_TYPE, type))
        }

        fun openUrl(context: Context, url: String) {
            context.startActivity(intent(context).putExtra(EXTRA_URL, url))
        }

        private fun intent(context: Context): Intent {
            val intent = Intent(context.applicationContext, MainActivity::class.java)
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }

    companion object {
        const val WELCOME_VERSION = 1
        const val TERMS_VERSION = "1"
        const val EXTRA_DEVICE_ID = "device_id"
        const val EXTRA_DEVICE_TYPE = "device_type"
        const val EXTRA_URL = "url"

        val launcher = Launcher()
    }
}
