package com.philips.cl.daconnect.extensions

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.util.ArrayList

/**
 * Returns a parcelable array list for the provided [key].
 */
inline fun <reified T : Parcelable> Intent.parcelableArrayList(key: String): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33, the typed overload checks the element class.
        getParcelableArrayListExtra(key, T::class.java)
    } else {
        // The older untyped call is still needed below API 33, where the typed overload does not
        // exist.
        @Suppress("DEPRECATION")
        getParcelableArrayListExtra(key)
    }

/**
 * Returns a parcelable for the provided [key].
 */
inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // The typed lookup is only available from API 33.
        getParcelable(key, T::class.java)
    } else {
        // A safe cast makes a value of the wrong type return null instead of throwing.
        @Suppress("DEPRECATION")
        getParcelable(key) as? T
    }

/**
 * Returns a parcelable for the provided [key].
 */
inline fun <reified T : Parcelable> Intent.parcelable(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Same API 33 split as the Bundle variant.
        getParcelableExtra(key, T::class.java)
    } else {
        // A safe cast returns null when the stored extra is another Parcelable type.
        @Suppress("DEPRECATION")
        getParcelableExtra(key) as? T
    }

/**
 * Returns a parcelable array list for the provided [key].
 */
inline fun <reified T : Parcelable> Bundle.parcelableArrayList(key: String): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Below API 33, element types are not checked by the untyped call.
        getParcelableArrayList(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayList(key)
    }
