/*
 * Membership roles, where owner status decides the member-management rules in ResourceMember.
 */
package com.philips.cl.daconnect.core.resource

enum class ResourceMemberRole {
    OWNER,
    USER,
}
