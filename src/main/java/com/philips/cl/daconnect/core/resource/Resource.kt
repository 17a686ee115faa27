/*
 * Contract for a resource that exposes its id, the caller's role and the actions it permits.
 */
package com.philips.cl.daconnect.core.resource

internal interface Resource {
    val id: ResourceId
    val myMemberRole: ResourceMemberRole?
    val supportedActions: Set<ResourceAction>

    fun isAllowedByMe(resourceAction: ResourceAction): Boolean
}
