/*
 * Shows a consent and privacy settings component in a fragment container and reports RESULT_OK
 * when the user leaves. onCreate styles the window and sets up the toolbar. It then takes AppInfra
 * and the consent definitions from the DeviceManager factory, and launchConsent hands both to the
 * component. When the user asks inside the component to see the privacy policy, uiEventListener
 * opens the brand's privacy URL in WebActivity. Back, up and the done menu item all end the screen
 * through onBackPressed.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AppConfig
import com.philips.platform.appinfra.AppInfra
import com.philips.platform.csw.CswDependencies
import com.philips.platform.csw.CswInterface
import com.philips.platform.csw.CswLaunchInput
import com.philips.platform.csw.permission.MyAccountUIEventListener
import com.philips.platform.csw.permission.PermissionHelper
import com.philips.platform.pif.chi.datamodel.ConsentDefinition
import com.philips.platform.uappframework.launcher.FragmentLauncher
import com.philips.platform.uappframework.listener.ActionBarListener
import com.philips.platform.uappframework.uappinput.UappSettings
import unnamed.DeviceRegistry as DeviceManager

class PhilipsPrivacyActivity : BasicActivity() {
    private var toolbar: Toolbar? = null
    private var appInfra: AppInfra? = null
    private var consentDefinitions: ArrayList<ConsentDefinition>? = null
    private val logTag = "PhilipsPrivacy"
    private fun setupToolbar() {
        toolbar = findViewById(R.id.philips_fragment_toolbar_id)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar!!
        supportActionBar.setDisplayHomeAsUpEnabled(false)
        supportActionBar.setDisplayShowHomeEnabled(false)
        // Users whose language code is "ru" get Settings_Title as the title; every other language
        // gets mya_Privacy_Settings.
        setTitle(
            if ("ru" == App.getInstance().getLanguageCode()) R.string.Settings_Title else R.string.mya_Privacy_Settings
        )
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isDarkMode()) {
            toolbar!!.setBackgroundColor(window.statusBarColor)
        }
    }

    /**
     * Both callbacks are empty, so titles sent by the component are ignored and the title from
     * setupToolbar stays.
     */
    private val actionBarListener: ActionBarListener = object : ActionBarListener {
        override fun updateActionBar(actionbarTitle: String, backButtonState: Boolean) {}
        override fun updateActionBar(actionbarResID: Int, backButtonState: Boolean) {}
    }
    /**
     * The component calls this when the user asks for the privacy policy.
     */
    private val uiEventListener =
        MyAccountUIEventListener { openPrivacyPolicy(this@PhilipsPrivacyActivity) }

    private fun launchConsent() {
        val permissionHelper = PermissionHelper.getInstance()
        // The listener is stored on a shared singleton, so each launch points it at the current
        // activity instance.
        permissionHelper.setMyAccountUIEventListener(uiEventListener)
        val dependencies = CswDependencies(appInfra)
        val settings = UappSettings(this)
        val launcher = FragmentLauncher(
            this, R.id.philips_fragment_container_id, actionBarListener
        )
        // The consent screen is not added to the back stack, so back never pops it; onBackPressed
        // closes the whole activity instead.
        val input = CswLaunchInput(this, consentDefinitions).apply { addToBackStack(false) }
        val instance = CswInterface()
        instance.init(dependencies, settings)
        instance.launch(launcher, input)
    }

    private fun applyWindowStyle() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isDarkMode()) {
            setTheme(R.style.Theme_DLS_Gray_VeryDark)
        } else {
            window.navigationBarColor = Color.WHITE
            val flags =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            window.decorView.systemUiVisibility = flags
        }
    }

    override fun onBackPressed() {
        // Every exit reports RESULT_OK, whichever control the user used.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowStyle()
        setContentView(R.layout.philips_fragment_container)
        setupToolbar()
        val manager = DeviceManager.getInstance()
        // Uses createUrFactory, and the factory is required; a null result throws before
        // launchConsent runs.
        val factory = manager.createUrFactory(applicationContext)!!
        appInfra = factory.getAppInfra()
        // Both fields must be set here, because launchConsent reads appInfra and
        // consentDefinitions from them.
        consentDefinitions = factory.getConsentDefinitions()
        launchConsent()
    }

    override fun onDestroy() {
        super.onDestroy()
        toolbar = null
        appInfra = null
        consentDefinitions = null
    }

    /**
     * Adds the done action, which, like the up button, finishes through onBackPressed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menu_done_id -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun openPrivacyPolicy(activity: PhilipsPrivacyActivity) {
            val urlRepo = AppConfig.getInstance()
            // Without a configured brand, nothing opens.
            val brand = urlRepo.getPhilipsBrand() ?: return
            val url = brand.privacyUrl
            WebActivity.open(activity, url)
        }
    }
}
