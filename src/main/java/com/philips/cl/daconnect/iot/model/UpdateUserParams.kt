/*
 * Request body that renames a user; Gson writes the username under the key "name".
 */
package com.philips.cl.daconnect.iot.model

import com.google.gson.annotations.SerializedName
import com.philips.cl.daconnect.extensions.nickname
import timber.log.Timber

data class UpdateUserParams(
    @SerializedName(NAME) val username: String
) {
    companion object {
        const val NAME = "name"
    }
    init {
        // An invalid username is only logged, not rejected
        if (!Regex.nickname().matches(username)) {
            // The suspect value is written into the warning log verbatim.
            Timber.w("username seems not in valid format, was $username")
        }
    }
}
