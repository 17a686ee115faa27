/*
 * Decides whether the current user may act on one member of a resource. An action must be in
 * supportedActions and must also pass a role rule. Each rule is checked against the full member
 * list, where the caller is the listed member with me set.
 */
package com.philips.cl.daconnect.core.resource

import com.philips.cl.daconnect.core.member.Member

abstract class ResourceMember(private val resourceId: ResourceId) : Member {
    abstract val role:ResourceMemberRole
    abstract val supportedActions: Set<ResourceMemberAction>

    /**
     * If no listed member has me set, every rule treats the caller as a non-owner.
     */
    fun isAllowedByMe(resourceMemberAction: ResourceMemberAction, resourceMembers: List<ResourceMember>): Boolean =
            supportedActions.contains(resourceMemberAction) &&
                    when (resourceMemberAction) {
                        ResourceMemberAction.EDIT_NICKNAME -> canEditNickname(resourceMembers)
                        ResourceMemberAction.REMOVE -> canBeRemoved(resourceMembers)
                        ResourceMemberAction.EDIT_ROLE -> canEditRole(resourceMembers)
                    }

    /**
     * Only an owner may change roles, and a sole owner cannot change their own. For example, with
     * one OWNER and one USER, this is false for the owner's own entry and true for the USER's.
     */
    private fun canEditRole(resourceMembers: List<ResourceMember>): Boolean {
        val isOwner = resourceMembers.any { it.me && it.role == ResourceMemberRole.OWNER }

        return when {
            !isOwner -> false
            !me -> true
            else -> resourceMembers.count { it.role == ResourceMemberRole.OWNER } > 1
        }
    }

    /**
     * Non-owners may remove only themselves. Owners may remove others, or themselves if another
     * owner remains.
     */
    private fun canBeRemoved(resourceMembers: List<ResourceMember>): Boolean {
        val isOwner = resourceMembers.any { it.me && it.role == ResourceMemberRole.OWNER }

        return when {
            me -> resourceMembers.count { it.role == ResourceMemberRole.OWNER } > 1 || !isOwner
            !me -> isOwner
            else -> throw IllegalStateException()
        }
    }

    /**
     * Only an owner may edit nicknames.
     */
    private fun canEditNickname(resourceMembers: List<ResourceMember>): Boolean {
        return resourceMembers.any { it.me && it.role == ResourceMemberRole.OWNER }
    }
}
