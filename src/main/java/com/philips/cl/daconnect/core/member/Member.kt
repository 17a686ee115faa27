package com.philips.cl.daconnect.core.member

/**
 * me marks the entry for the current user.
 */
internal interface Member {
    val me: Boolean
    val id: MemberId
    val name: String

    /**
     * Returns the custom nickname set for the Member entry.
     */
    val nickname: String
}
