package com.philips.cl.daconnect.core

import android.os.Build

/**
 * Object for all build information from the underlying OS.
 */
object OsBuildInfo {

    /**
     * Read once on first access and cached for the lifetime of the process.
     */
    val sdkVersion: Int by lazy {
        Build.VERSION.SDK_INT
    }

    val manufacturer: String by lazy {
        Build.MANUFACTURER
    }
}
