/*
 * Runs a login prompt for the caller: onCreate builds the LoginPresenter and shows a dialog whose
 * three buttons start a login, cancel, or skip. Starting a login hands a FragmentLauncher for the
 * login container to the UDI manager. On success the presenter saves the user id, loads data and
 * starts a session. The final outcome arrives through onLoginResult or onActivityResult. The
 * caller reads it from the result: RESULT_OK with "skip" false after a successful login, RESULT_OK
 * with "skip" true when skipped, and no result set otherwise.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.philips.cdp.registration.LoginService
import com.philips.ph.homecare.R
import com.philips.platform.uappframework.launcher.FragmentLauncher
import kotlin.jvm.JvmStatic
import unnamed.AnalyticsTracker2
import unnamed.DeviceRegistry as DeviceManager
import com.philips.cdp.registration.LoginPresenter
import unnamed.ToastUtil as ToastUtils

class PhilipsUDIActivity : TrackActivity(), LoginPresenter.View {
    private val tag = "AccountLogin"

    private var presenter: LoginPresenter? = null

    private var loginRequested = false

    /**
     * Null until onLoginResult runs; onActivityResult only finishes when this already holds a
     * value.
     */
    private var loginResult: Boolean? = null

    private val loginRequestCode = 1

    /**
     * Synchronized together with onActivityResult, so storing the result and deciding to finish
     * are not interleaved between the two callbacks.
     */
    @Synchronized
    override fun onLoginResult(result: Boolean) {
        loginResult = result
        unbindLifecycle()
        finishWithResult(result)
    }

    /**
     * Only success sets a result; on false the activity finishes without setResult, so the caller
     * receives Activity's default RESULT_CANCELED.
     */
    private fun finishWithResult(success: Boolean) {
        if (success) {
            val intent = Intent()
            intent.putExtra("skip", false)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    private fun showLoginDialog() {
        val clickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> startLogin()
                DialogInterface.BUTTON_NEGATIVE -> finish()
                DialogInterface.BUTTON_NEUTRAL -> skipLogin()
            }
        }
        // Not cancelable, so back or outside taps cannot dismiss it; the user must pick one of the
        // three buttons.
        AlertDialog.Builder(this)
            .setTitle(R.string.PhilipsPair_LoginHeadline)
            .setMessage(R.string.PhilipsPair_LoginBody)
            .setNegativeButton(R.string.Common_Cancel, clickListener)
            .setNeutralButton(R.string.Common_Later, clickListener)
            .setPositiveButton(R.string.Common_OK, clickListener)
            .setCancelable(false).create().show()
    }

    /**
     * Binds the lifecycle before the login flow starts; onFailure and onLoginResult unbind it
     * again.
     */
    private fun startLogin() {
        // Get launcher
        bindLifecycle()
        // The login UI is placed into philips_login_container of this activity's own layout.
        val launcher = FragmentLauncher(
            this,
            R.id.philips_login_container,
            null
        )
        DeviceManager.getInstance().getUDIManager(applicationContext).
            login(launcher, getString(R.string.app_name), object : LoginService.LoginCallback {
                // This path does not finish the activity itself; it ends later through
                // onLoginResult or onActivityResult.
                override fun onSuccess(userId: String, token: String) {
                    ToastUtils.instance.show("Login Success")
                    presenter!!.saveUserId(userId)
                    presenter!!.loadUserData()
                    presenter!!.startSession(userId, token)
                }

                override fun onFailure(errorCode: Int, errorStr: String?) {
                    // Error code 7001 ends the activity without a toast; any other code shows the
                    // error text first.
                    if (errorCode != 7001) {
                        ToastUtils.instance.showError("Login Failed: $errorStr")
                    }
                    unbindLifecycle()
                    finish()
                }
            }, null)
    }

    /**
     * RESULT_OK with skip=true lets the caller tell a deferred login apart from a completed one,
     * which carries skip=false.
     */
    private fun skipLogin() {
        val intent = Intent()
        intent.putExtra("skip", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Synchronized
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored.
        if (loginRequestCode == requestCode) {
            loginRequested = true
            if (RESULT_OK == resultCode) {
                // If onLoginResult has not run yet, this is null and nothing happens; for example
                // RESULT_OK with a stored true finishes with skip=false.
                loginResult?.run {
                    finishWithResult(this)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Sizes the window to its content rather than letting it fill the screen.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_philips_login)
        presenter = LoginPresenter(this, applicationContext)
        showLoginDialog()
        AnalyticsTracker2.trackPageView(tag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its resources, then drops the reference.
        presenter!!.onDestroy()
        presenter = null
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.trackScreenView(tag)
    }

    companion object {
        /**
         * JvmStatic lets Java call this directly on the class; the result returns to the given
         * fragment's onActivityResult with requestCode.
         */
        @JvmStatic
        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.context, PhilipsUDIActivity::class.java),
                requestCode
            )
        }
    }
}
