/*
 * Actions one member may take on another member's entry.
 */
package com.philips.cl.daconnect.core.resource

enum class ResourceMemberAction {
    EDIT_ROLE,
    EDIT_NICKNAME,
    REMOVE,
}
