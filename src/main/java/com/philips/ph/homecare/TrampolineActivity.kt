/*
 * Forwards its url extra, if any, to MainActivity through the launcher's openUrl, then finishes in
 * onCreate, so nothing is shown.
 */
package com.philips.ph.homecare

import android.app.Activity
import android.os.Bundle

/**
 * Target of the PendingIntent that NotificationHelper builds for a push carrying a URL: hands the
 * URL to the main screen, which opens it, and closes at once.
 */
class TrampolineActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("url")?.let { MainActivity.launcher.openUrl(this, it) }
        finish()
    }
}
