/*
 * Partial update of a resource member's role and/or nickname, serialized by Gson; only code in
 * this module can construct it, and at least one field must be set.
 */
package com.philips.cl.daconnect.iot.params

import com.google.gson.annotations.SerializedName
import com.philips.cl.daconnect.core.resource.ResourceMemberRole
import com.philips.cl.daconnect.extensions.nickname
import timber.log.Timber

data class MemberUpdateParams internal constructor(
    @SerializedName(ROLE)
    val role: ResourceMemberRole? = null,
    @SerializedName(NICKNAME)
    val nickname: String? = null
) {

    companion object {
        private const val ROLE = "role"
        private const val NICKNAME = "nickname"
    }

    init {
        // An empty nickname counts as unset, so a null role with nickname "" throws.
        if (nickname.isNullOrEmpty() && role == null) {
            throw IllegalArgumentException("No property is set, assign at least one value")
        }
        // A bad format only warns; the object is still built.
        if (!nickname.isNullOrEmpty() && !Regex.nickname().matches(nickname)) {
            Timber.w("Nickname seems not in valid format, was $nickname")
        }
    }
}
