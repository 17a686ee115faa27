/*
 * Hosts the user-registration flow in a container with its own toolbar. onCreate applies the
 * window style before inflating the layout, sets up the toolbar, fetches the URManager and
 * immediately starts registration into the fragment container. A successful registration returns
 * RESULT_OK with "id" and "token" extras and finishes. A failure only shows a toast and leaves the
 * screen open.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.philips.cdp.registration.LoginService
import com.philips.ph.homecare.R
import com.philips.platform.uappframework.launcher.FragmentLauncher
import com.philips.platform.uappframework.listener.ActionBarListener
import com.philips.cdp.registration.URManager
import unnamed.Logger2 as Logger
import unnamed.DeviceRegistry as DeviceManager
import unnamed.ToastUtil as ToastUtils

class PhilipsURActivity : BasicActivity() {

    private val tag = "PhilipsUR"

    private var toolbar: Toolbar? = null

    private var registrationService: URManager? = null

    /**
     * Both overloads only retitle the toolbar, from a resource id or a string; once onDestroy
     * clears toolbar the ?. calls do nothing.
     */
    private val actionBarListener: ActionBarListener = object : ActionBarListener {
        override fun updateActionBar(resId: Int, title: Boolean) {
            toolbar?.setTitle(resId)
        }

        override fun updateActionBar(title: String, flag: Boolean) {
            toolbar?.setTitle(title)
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.philips_fragment_toolbar_id)
        setSupportActionBar(toolbar)
        // Hides the home and up affordances on the action bar.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(false)
        }
        // Above API level P in dark mode, the toolbar takes the status bar color so the two match.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isDarkMode()) {
            toolbar!!.setBackgroundColor(window.statusBarColor)
        }
    }

    private fun startRegistration() {
        val launcher = FragmentLauncher(this, R.id.philips_fragment_container_id, null)
        registrationService!!.register(launcher,
            getString(R.string.app_name), object: LoginService.LoginCallback {
                override fun onSuccess(id: String, token: String) {
                    Logger.logDebug(tag, "onUserRegistrationComplete - $id")
                    val intent = Intent()
                    intent.putExtra("id", id)
                    intent.putExtra("token", token)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                // Unlike success, a failure does not finish; the user stays in the registration
                // UI.
                override fun onFailure(errorCode: Int, errorStr: String) {
                    ToastUtils.instance.showError("Login Failed: $errorStr")
                }
            }, null)
    }

    /**
     * Called before setContentView in onCreate, because setTheme only affects views inflated
     * afterwards.
     */
    private fun applyWindowStyle() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isDarkMode()) {
            setTheme(R.style.Theme_DLS_Gray_VeryDark)
        } else {
            window.navigationBarColor = Color.WHITE
            // Dark navigation bar icons on the white bar need SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR,
            // which exists from API 26 (O); older versions only get the light status bar flag.
            window.decorView.systemUiVisibility = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                else ->
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    override fun onBackPressed() {
        // With one back-stack entry left, popping would empty the container, so the activity
        // finishes instead; no result is set, so the caller gets RESULT_CANCELED.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowStyle()
        setContentView(R.layout.philips_fragment_container)
        setupToolbar()
        // Must be assigned before startRegistration, which dereferences it with !!.
        registrationService = DeviceManager.getInstance().getURManager(applicationContext)
        startRegistration()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops references to the toolbar view and the manager after destruction.
        toolbar = null
        registrationService = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Without JvmStatic, Java callers reach this through the Companion object.
         */
        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, PhilipsURActivity::class.java), requestCode)
        }
    }
}
