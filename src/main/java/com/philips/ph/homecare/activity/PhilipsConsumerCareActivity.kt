/*
 * Hosts a care and support component inside a fragment container and seeds it with the model names
 * of the configured brand. onCreate styles the window, inflates the layout and toolbar, gets an
 * AppInfra from the DeviceManager factory, and then calls launchCare. launchCare builds the
 * product list, theme injector and launcher, and starts the component. The component reports
 * titles back through actionBarListener, which writes them onto the toolbar. The toolbar and
 * appInfra fields are shared by these steps and cleared in onDestroy.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.philips.cdp.digitalcare.CcDependencies
import com.philips.cdp.digitalcare.CcInterface
import com.philips.cdp.digitalcare.CcLaunchInput
import com.philips.cdp.digitalcare.CcSettings
import com.philips.cdp.productselection.productselectiontype.HardcodedProductList
import com.philips.cdp.prxclient.PrxConstants
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AppConfig
import com.philips.platform.appinfra.AppInfra
import com.philips.platform.uappframework.launcher.FragmentLauncher
import com.philips.platform.uappframework.listener.ActionBarListener
import com.philips.platform.uid.thememanager.AccentRange
import com.philips.platform.uid.thememanager.ContentColor
import com.philips.platform.uid.thememanager.NavigationColor
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import unnamed.DeviceRegistry as DeviceManager
import theme.UiThemeHelper
import theme.UiThemeInjector

class PhilipsConsumerCareActivity : AppCompatActivity() {
    private val logTag = "PhilipsConsumerCare"
    private var toolbar: Toolbar? = null
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Puts the app's chosen locale into the configuration before it is applied, so resources
        // on this screen resolve in that locale rather than the system one; a null configuration
        // is passed through unchanged.
        overrideConfiguration?.setLocale(App.getInstance().mLocale)
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.philips_fragment_toolbar_id)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar!!
        supportActionBar.setDisplayHomeAsUpEnabled(false)
        supportActionBar.setDisplayShowHomeEnabled(false)
        // On API levels above 28 in night mode, the toolbar takes the status bar colour so the two
        // match.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isNightMode()) {
            toolbar!!.setBackgroundColor(window.statusBarColor)
        }
    }

    private fun isNightMode(): Boolean {
        // Masks uiMode down to its night bits, so a value that combines UI_MODE_NIGHT_YES with a
        // UI type flag still compares equal to UI_MODE_NIGHT_YES.
        return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    private var appInfra: AppInfra? = null
    /**
     * The back button state is ignored and only titles are forwarded; after onDestroy the toolbar
     * is null, so both calls do nothing.
     */
    private val actionBarListener: ActionBarListener = object : ActionBarListener {
        override fun updateActionBar(actionbarTitle: String, backButtonState: Boolean) {
            toolbar?.setTitle(actionbarTitle)
        }

        override fun updateActionBar(actionbarResID: Int, backButtonState: Boolean) {
            toolbar?.setTitle(actionbarResID)
        }
    }

    private fun launchCare() {
        val brand = AppConfig.getInstance().getPhilipsBrand()
        // Without a brand or a model list, the method returns before anything is launched, and the
        // container stays empty.
        val models = brand?.models ?: return
        // at most 50 models are handed to the care catalog
        var size = models.size
        if (size > 50) {
            size = 50
        }
        // Takes models in list order: with 73 models, the first 50 names are used and the last 23
        // are dropped, while with 10 models all are used.
        val array = Array(size) { models[it].modelName }
        val app = App.getInstance()
        // Relies on onCreate having set appInfra first; the home country is taken from the app
        // before the component starts.
        appInfra!!.serviceDiscovery.setHomeCountry(app.countryCode)
        val launcher = FragmentLauncher(
            this, R.id.philips_fragment_container_id,
            actionBarListener
        )
        val themeInjector = UiThemeInjector(
            this, arrayOf(
                ContentColor.ULTRA_LIGHT,
                NavigationColor.ULTRA_LIGHT,
                AccentRange.BLUE
            )
        )
        UiThemeHelper.prepare()
        UiThemeHelper.register(themeInjector)
        val adapter = HardcodedProductList(array)
        // The hard-coded name list is tagged with the CARE catalog and the B2C sector before it
        // goes into the launch input.
        adapter.setCatalog(PrxConstants.Catalog.CARE)
        adapter.setSector(PrxConstants.Sector.B2C)
        CcInterface().apply {
            val input = CcLaunchInput()
            input.setProductModelSelectionType(adapter)
            // init receives the dependencies and settings before launch attaches the component to
            // the fragment container.
            init(CcDependencies(appInfra!!), CcSettings(this@PhilipsConsumerCareActivity))
            launch(launcher, input)
        }
    }

    private fun applyWindowStyle() {
        // Runs before setContentView in onCreate so that the dark theme applies to the inflated
        // layout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isNightMode()) {
            setTheme(R.style.Theme_DLS_Gray_VeryDark)
        } else {
            window.navigationBarColor = Color.WHITE
            val flags: Int
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26 on, so older devices get
            // just the light status bar flag.
            flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.decorView.systemUiVisibility = flags
        }
    }

    override fun onBackPressed() {
        // With a single back stack entry, back closes the activity instead of popping the
        // component's first screen.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowStyle()
        setContentView(R.layout.philips_fragment_container)
        setupToolbar()
        val manager = DeviceManager.getInstance()
        // The factory is required; a null result throws here, before launchCare can read appInfra.
        val factory = manager.createFactory(applicationContext)!!
        appInfra = factory.getAppInfra()
        launchCare()
    }

    override fun onDestroy() {
        super.onDestroy()
        toolbar = null
        appInfra = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    companion object {
        fun launch(fragment: Fragment) {
            val intent = Intent(fragment.context, PhilipsConsumerCareActivity::class.java)
            fragment.startActivity(intent)
        }
    }
}
