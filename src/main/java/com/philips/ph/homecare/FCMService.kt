/*
 * Handles Firebase Cloud Messaging callbacks. A message with a notification payload is shown
 * through NotificationHelper and returns early, so any data it also carries is not passed on.
 * Data-only messages go to handleRemoteMessage, and empty ones are ignored. Each new registration
 * token is stored in AppPreferences.
 */
package com.philips.ph.homecare

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import unnamed.AppPreferences
import unnamed.NotificationHelper

class FCMService : FirebaseMessagingService() {

    val tag = "FirebaseService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(tag, "From: " + remoteMessage.from)

        // Check if message contains a notification payload.
        val notification = remoteMessage.notification
        if (notification != null) {
            Log.d(tag, "Message Notification Body: " + notification)
            NotificationHelper.INSTANCE.showRemoteMessage(applicationContext, notification)
            return
        }

        val data = remoteMessage.data
        if (!data.isEmpty()) {
            Log.d(tag, "Message data payload: $data")
            NotificationHelper.INSTANCE.handleRemoteMessage(applicationContext, remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        Log.d(tag, "onNewToken，token = $token")
        AppPreferences.getInstance().setFcmt(token)
    }

}
