/*
 * Declares the three events the login page hands to its host: register and forgotten-password
 * taps, and a successful login with its user, account and password.
 */
package com.philips.ph.homecare.fragment

import androidx.fragment.app.Fragment
import com.tuya.smart.android.user.bean.User

/**
 * Login page of TuyaAccountActivity; the host implements LoginCallback.
 */
class TuyaAccountLoginFragment : Fragment() {

    interface LoginCallback {
        fun onRegisterClick()

        fun onForgetPasswordClick()

        fun onLoginSuccess(user: User, account: String, password: String)
    }
}
