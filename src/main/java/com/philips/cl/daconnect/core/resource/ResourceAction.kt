/*
 * Operations a resource can offer, as listed in its supported actions.
 */
package com.philips.cl.daconnect.core.resource

enum class ResourceAction {

    SHARE,
    RENAME,
    CONTROL,
    MANAGE_MEMBERS,
    MANAGE_ATTACHABLE_RESOURCES,
    VIEW_ATTACHED_RESOURCES,
    VIEW_MEMBERS,
}
