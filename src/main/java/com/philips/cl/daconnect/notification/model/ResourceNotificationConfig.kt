package com.philips.cl.daconnect.notification.model

import com.philips.cl.daconnect.core.resource.ResourceId

/**
 * Notification related data on a resource
 * */
interface ResourceNotificationConfig {
    /**
     * Whether notifications are switched on for this resource.
     */
    val isEnabled: Boolean
    val id: ResourceId
}
