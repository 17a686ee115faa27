/*
 * Describes one member of a device: user id, nickname, role, and whether it is the current user.
 * The device id is passed on to the ResourceMember base.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.core.member.UserId
import com.philips.cl.daconnect.core.resource.ResourceMember
import com.philips.cl.daconnect.core.resource.ResourceMemberAction
import com.philips.cl.daconnect.core.resource.ResourceMemberRole

data class DeviceUser @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    override val id: UserId,
    override val nickname: String,
    override val me: Boolean,
    override val role: ResourceMemberRole,
    override val name: String,
    val deviceId: DeviceId,
) : ResourceMember(deviceId) {

    /**
     * Every member gets the same three actions, whatever their role or me flag, and a new set is
     * built on each read.
     */
    override val supportedActions: Set<ResourceMemberAction> get() = setOf(
        ResourceMemberAction.REMOVE,
        ResourceMemberAction.EDIT_NICKNAME,
        ResourceMemberAction.EDIT_ROLE
    )
}
