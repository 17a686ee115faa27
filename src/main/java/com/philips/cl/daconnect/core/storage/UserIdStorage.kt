/*
 * Persists the user id as a string in a private SharedPreferences file. On read it rebuilds a
 * UserId, or returns null when nothing is stored.
 */
package com.philips.cl.daconnect.core.storage

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.philips.cl.daconnect.core.member.UserId

internal class UserIdStorage(context: Context) : Storage<UserId?> {

    companion object {
        private const val PREFS_FILE_NAME = "da_iot_connect_user"
        private const val KEY_USER_ID = "key_user_id"
    }

    /**
     * Uses the application context, so the storage keeps no reference to a shorter-lived context.
     */
    private val sharedPreferences = context.applicationContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
    private val key = "userId"

    override fun read(): UserId? {
        val userId = sharedPreferences.getString(key, null)
        return if (userId != null){
            UserId(userId)
        } else {
            null
        }
    }

    override fun store(item: UserId?) {
        // By default the androidx edit extension applies the change asynchronously.
        sharedPreferences.edit {
            putString(key, item!!.value)
        }
    }

    override fun clear() {
        // Removes every key in this preferences file, not only the user id entry.
        sharedPreferences.edit { clear() }
    }
}
