/*
 * Passes the data URI of the intent that opened it to the callback held in the companion and
 * finishes at once, so nothing is shown. The callback is a single static slot: setUriCallback
 * replaces any earlier one, and null clears it.
 */
package com.bravotia.oneid

import android.app.Activity
import android.net.Uri
import android.os.Bundle

/**
 * Receives the sign-in redirect from the browser (com.philips.air://loginredirect and
 * ://accounteditredirect), hands the URI to the waiting OneIdAuth and closes.
 */
class RedirectReceiverActivity : Activity() {

    interface UriCallback {
        fun onUriCallback(uri: Uri)
    }

    companion object {
        private var uriCallback: UriCallback? = null

        fun setUriCallback(callback: UriCallback?) {
            uriCallback = callback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let { uriCallback?.onUriCallback(it) }
        finish()
    }
}
