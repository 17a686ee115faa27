/*
 * Declares the notification feature's mapper contracts, grouped under one namespace interface.
 */
package com.philips.cl.daconnect.notification.mappers

import com.philips.cl.daconnect.core.Mapper
import com.philips.cl.daconnect.notification.model.DeviceNotificationConfig
import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.notification.responses.DeviceNotificationConfigResponse

interface Mappers {
    /**
     * The input pairs the response with a DeviceId, which the resulting DeviceNotificationConfig
     * carries as its id.
     */
    interface DeviceNotificationConfigToDomainModel :
        Mapper.ToDomainModel<Pair<DeviceNotificationConfigResponse, DeviceId>, DeviceNotificationConfig>
}
