package com.philips.ph.homecare.activity

import com.bravotia.oneid.OneIdAuth
import com.bravotia.oneid.PHAccount
import com.philips.ph.homecare.App
import unnamed.HomeCareDatabase
import unnamed.Logger2

/**
 * Stores a refreshed account under the existing user's id, then persists it.
 */
class AccountRefreshCallback(
    private val app: App, private val activity: DeveloperActivity
) : OneIdAuth.AccountCallback {
    override fun onAccountResult(account: PHAccount?) {
        val old = app.userInfo
        if (account != null && old != null) {
            // Skipped if the user was signed out before the callback arrived.
            account.userId = old.userId
            val current = App.getInstance().userInfo
            current?.fillFromPhAccount(account)

            val repository = HomeCareDatabase.getInstance(App.getInstance())
            repository.saveUser(current)
        }
        Logger2.logDebug(activity.localClassName, "refresh token = $account")
    }
}
