/*
 * One member of a home, which passes its homeId up as the ResourceMember constructor argument.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.resource.ResourceMember
import com.philips.cl.daconnect.core.resource.ResourceMemberAction
import com.philips.cl.daconnect.core.resource.ResourceMemberRole

data class HomeMember @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    override val id: HomeMemberId,
    override val nickname: String,
    override val me: Boolean,
    override val role: ResourceMemberRole,
    override val name: String,
    val homeId: HomeId,
) : ResourceMember(homeId) {
    /**
     * Builds a new set on each read; every home member offers removal, nickname edits and role
     * edits.
     */
    override val supportedActions: Set<ResourceMemberAction>
        get() = setOf(
            ResourceMemberAction.REMOVE,
            ResourceMemberAction.EDIT_NICKNAME,
            ResourceMemberAction.EDIT_ROLE
        )
}
