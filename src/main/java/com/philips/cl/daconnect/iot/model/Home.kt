/*
 * Models a home the current user belongs to, with its id, info and the user's role.
 * supportedActions lists what a home offers, and isAllowedByMe narrows that list by role.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.resource.Resource
import com.philips.cl.daconnect.core.resource.ResourceAction
import com.philips.cl.daconnect.core.resource.ResourceMemberRole

data class Home @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    override val id: HomeId,
    override val myMemberRole: ResourceMemberRole,
    val homeInfo: HomeInfo
) : Resource {

    override val supportedActions: Set<ResourceAction> get() =
        setOf(
            ResourceAction.MANAGE_ATTACHABLE_RESOURCES,
            ResourceAction.SHARE,
            ResourceAction.RENAME,
            ResourceAction.MANAGE_MEMBERS,
            ResourceAction.VIEW_MEMBERS,
            ResourceAction.VIEW_ATTACHED_RESOURCES
        )

    override fun isAllowedByMe(resourceAction: ResourceAction): Boolean {
        // An action must be supported first. After that, changes need OWNER and viewing is open to
        // any role. For example, a non-owner gets false for RENAME but true for VIEW_MEMBERS.
        return supportedActions.contains(resourceAction) && when (resourceAction) {
            ResourceAction.SHARE,
            ResourceAction.RENAME,
            ResourceAction.MANAGE_MEMBERS,
            ResourceAction.MANAGE_ATTACHABLE_RESOURCES -> myMemberRole == ResourceMemberRole.OWNER
            ResourceAction.VIEW_ATTACHED_RESOURCES,
            ResourceAction.VIEW_MEMBERS -> true
            else -> false
        }
    }
}
