/*
 * Runs account-save work on the IntentService worker thread. For the PhilipsAccountInfoSave
 * action, it syncs the current user's devices through CloudApi, then clears the app's user info
 * when the database reports no viewer or phone user. onStartCommand fills both fields before
 * calling super, which queues the intent, so they are set by the time onHandleIntent runs.
 * onDestroy drops them.
 */
package com.philips.ph.homecare

import android.app.IntentService
import android.content.Intent
import unnamed.CloudApi
import unnamed.HomeCareDatabase

class AppService : IntentService(TAG){

    var accountManager: HomeCareDatabase? = null
    var syncManager: CloudApi? = null

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (ACTION_ACCOUNT_INFO_SAVE == action) {
                val app = App.getInstance()
                val user = app.userInfo
                if (user != null) {
                    syncManager!!.syncDevice(user)

                    if (accountManager!!.viewerOrPhoneUser == null) {
                        app.userInfo = null
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        accountManager = null
        syncManager = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (accountManager == null) {
            accountManager = HomeCareDatabase.getInstance(applicationContext)
        }
        if (syncManager == null) {
            syncManager = CloudApi.getInstance(applicationContext)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {

        val TAG = "AppService"

        val ACTION_ACCOUNT_INFO_SAVE = "PhilipsAccountInfoSave"
    }
}
