package com.philips.cl.daconnect.notification.model

/**
 * Push notification provider options
 *
 * @property requestValue value of the provider as used in requests
 * */
enum class PushProvider(val requestValue: String) {
    /**
     * The enum name is the app-side choice; requestValue is what requests actually send.
     */
    FIREBASE("FCM"),
}
