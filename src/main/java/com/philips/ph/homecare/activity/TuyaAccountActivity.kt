/*
 * Manages a Tuya account by swapping login, profile, register and reset-password fragments inside
 * one container. onCreate reads the intent type and shows the profile if the SDK already has a
 * logged-in user, otherwise the login screen. The fragments report back through the three callback
 * interfaces. After a login or registration, the user id is stored and push notifications are
 * registered. The activity then either returns the credentials to its caller ("login" type) or
 * replaces login with profile. Logging out removes the push alias and shows login again.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.TuyaAccountEditFragment
import com.philips.ph.homecare.fragment.TuyaAccountLoginFragment
import com.philips.ph.homecare.fragment.TuyaAccountProfileFragment
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.sdk.api.IResultCallback
import com.umeng.message.PushAgent
import kotlin.jvm.JvmStatic
import unnamed.Logger2 as Logger

class TuyaAccountActivity : TrackActivity(), TuyaAccountEditFragment.AccountEditCallback,
    TuyaAccountLoginFragment.LoginCallback, TuyaAccountProfileFragment.ProfileCallback {
    private val tag = "ptyAccount"

    /**
     * Fragments are created lazily, reused across shows, and cleared in onDestroy.
     */
    private var loginFragment: TuyaAccountLoginFragment? = null
    private var profileFragment: TuyaAccountProfileFragment? = null
    private var registerFragment: TuyaAccountEditFragment? = null
    /**
     * Register and reset password use two separate TuyaAccountEditFragment instances, each
     * switched into its own mode before being shown.
     */
    private var forgetPasswordFragment: TuyaAccountEditFragment? = null

    /**
     * Holds INTENT_TYPE_MANAGE, INTENT_TYPE_LOGIN or null from the launching intent; it decides
     * what follows a login and whether selecting a home opens it.
     */
    private var intentType: String? = null
    private var userId: String? = null

    private fun showLogin() {
        if (loginFragment == null)
            loginFragment = TuyaAccountLoginFragment()
        // Login and profile are root screens and stay off the back stack; register and reset
        // password are pushed onto it, so back returns to login.
        showFragment(loginFragment!!, "Login", false)
    }

    private fun showProfile() {
        if (profileFragment == null) {
            profileFragment = TuyaAccountProfileFragment()
        }
        showFragment(profileFragment!!, "Profile", false)
    }

    private fun showForgetPassword() {
        if (forgetPasswordFragment == null) {
            forgetPasswordFragment = TuyaAccountEditFragment()
        }
        // The mode is set on every show because the same instance may be shown again.
        forgetPasswordFragment!!.setResetPasswordMode()
        showFragment(forgetPasswordFragment!!, "ForgetPassword", true)
    }

    private fun showRegister() {
        if (registerFragment == null) {
            registerFragment = TuyaAccountEditFragment()
        }
        registerFragment!!.setRegisterMode()
        showFragment(registerFragment!!, "Register", true)
    }

    /**
     * Adds the new fragment and hides the current top one instead of replacing it, so hidden
     * fragments keep their state. Returns early if the fragment is already on top, avoiding a
     * second add of the same instance.
     */
    private fun showFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        val fragmentManager = supportFragmentManager
        val topFragment = getTopFragment(fragmentManager)
        if (fragment === topFragment) {
            return
        }
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container_id, fragment, tag)
        if (topFragment != null) {
            fragmentTransaction.hide(topFragment)
        }
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }
        // commitAllowingStateLoss lets the change go through even after state is saved;
        // executePendingTransactions applies it immediately so the next getTopFragment call sees
        // it.
        fragmentTransaction.commitAllowingStateLoss()
        fragmentManager.executePendingTransactions()
    }

    private fun removeFragment(fragment: Fragment?) {
        if (fragment == null)
            return
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.remove(fragment)
        fragmentTransaction.commitAllowingStateLoss()
        fragmentManager.executePendingTransactions()
    }

    /**
     * Treats the last entry of fragmentManager.fragments as the top, i.e. the most recently added;
     * returns null when none are attached.
     */
    private fun getTopFragment(fragmentManager: FragmentManager): Fragment? {
        val fragments = fragmentManager.fragments
        return if (fragments.size > 0)
            fragments[fragments.size - 1]
        else
            null
    }

    /**
     * Hands the credentials back to a caller that started this screen through startLogin.
     */
    private fun returnAccount(account: String, password: String) {
        val intent = Intent()
        intent.putExtra("account", account)
        intent.putExtra("password", password)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun registerNotification() {
        // Adds the user id as a push alias of type "TUYA_SMART" and registers the device with the
        // Tuya push service under "umeng"; both outcomes are only logged. userId is set before
        // every call here.
        PushAgent.getInstance(applicationContext).addAlias(userId, "TUYA_SMART") {
            res, message ->
            Logger.logInfo(tag, String.format("umeng alias added - %s result = %s", message, res))
        }
        val callback = object : IResultCallback {
            override fun onError(errorCode: String, errorMessage: String) {
                val error = String.format("umeng notification register failed - %s(%s))", errorMessage, errorCode)
                Logger.logInfo(tag, error)
            }

            override fun onSuccess() {
                Logger.logInfo(tag, "umeng notification register success")
            }
        }
        TuyaHomeSdk.getPushInstance().registerDevice(userId, "umeng", callback)
    }

    /**
     * Deletes the alias with the same type that registerNotification added.
     */
    fun unregisterNotification() {
        PushAgent.getInstance(applicationContext).deleteAlias(userId, "TUYA_SMART") {
            res, message ->
            Logger.logInfo(tag, String.format("umeng alias deleted - %s result = %s", message, res))
        }
    }

    // AccountEditCallback interface
    override fun onAccountRegistered(user: User, account: String, password: String) {
        userId = user.uid
        registerNotification()
        if (INTENT_TYPE_LOGIN == intentType) {
            returnAccount(account, password)
        } else {
            // onBackPressed first pops the register fragment off the back stack; then login is
            // removed and profile shown.
            onBackPressed()

            removeFragment(loginFragment)
            showProfile()
        }
    }

    /**
     * Pops the reset-password fragment, returning to the login screen.
     */
    override fun onPasswordReset() = onBackPressed()

    // LoginCallback interface
    override fun onRegisterClick() = showRegister()

    override fun onForgetPasswordClick() = showForgetPassword()

    override fun onLoginSuccess(user: User, account: String, password: String) {
        userId = user.uid
        registerNotification()
        if (INTENT_TYPE_LOGIN == intentType) {
            returnAccount(account, password)
        } else {
            removeFragment(loginFragment)
            showProfile()
        }
    }

    // ProfileCallback interface
    override fun onHomeSelected(home: HomeBean) {
        // In login mode selecting a home does nothing.
        if (INTENT_TYPE_MANAGE == intentType) {
            TuyaFamilyActivity.start(this, home)
        }
    }

    override fun onLogoutComplete() {
        unregisterNotification()
        removeFragment(profileFragment)
        showLogin()
    }

    /**
     * The fragments' loading-dialog requests map onto bindLifecycle and unbindLifecycle.
     */
    override fun showLoadingDialog() = bindLifecycle()

    override fun dismissLoadingDialog() = unbindLifecycle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE blocks screenshots and display on non-secure screens while account data is
        // shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_fragment_container)
        val toolbar: Toolbar = findViewById(R.id.toolbar_id)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(false)
        }

        intentType = intent.getStringExtra(INTENT_TYPE)
        val user = TuyaHomeSdk.getUserInstance()
        if (user.isLogin) {
            // The uid is kept so that unregisterNotification can delete the matching alias after
            // logout.
            userId = user.user!!.uid
            showProfile()
        } else {
            showLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loginFragment = null
        profileFragment = null
        registerFragment = null
        forgetPasswordFragment = null
        intentType = null
    }

    /**
     * The toolbar up arrow behaves like back: it pops register or reset password, or leaves the
     * activity from a root screen.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)

    companion object {
        const val INTENT_TYPE = "intent"
        const val INTENT_TYPE_MANAGE = "manage"
        const val INTENT_TYPE_LOGIN = "login"

        @JvmStatic
        fun startManage(act: Activity) {
            // Started without a result; only startLogin returns credentials to its caller.
            val intent = Intent(act.applicationContext, TuyaAccountActivity::class.java)
            intent.putExtra(INTENT_TYPE, INTENT_TYPE_MANAGE)
            act.startActivity(intent)
        }

        @JvmStatic
        fun startLogin(act: Activity, requestCode: Int) {
            val intent = Intent(act.applicationContext, TuyaAccountActivity::class.java)
            intent.putExtra(INTENT_TYPE, INTENT_TYPE_LOGIN)
            // On a successful login or registration the result carries "account" and "password";
            // otherwise the caller receives no result data.
            act.startActivityForResult(intent, requestCode)
        }
    }
}
