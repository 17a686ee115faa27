package com.philips.ph.homecare.activity

import com.bravotia.oneid.OneIdAuth
import com.bravotia.oneid.PHAccount
import com.philips.ph.homecare.App
import unnamed.HomeCareDatabase
import unnamed.Logger2

/**
 * Stores a refreshed account under the existing user's uuid, then persists it.
 */
class AccountRefreshCallback(
    private val app: App, private val activity: DeveloperActivity
) : OneIdAuth.AccountCallback {
    override fun onAccount(account: PHAccount?) {
        if (account != null) {
            val old = app.userInfo
            // Throws if the user was signed out before the callback arrived.
            account.uuid = old!!.uuid
            val current = App.getInstance().userInfo
            current?.setPhAccount(account)

            val repository = HomeCareDatabase.getInstance(App.getInstance())
            repository.saveAccount(account)
        }
        Logger2.logDebug(activity.localClassName, "refresh token = $account")
    }
}
