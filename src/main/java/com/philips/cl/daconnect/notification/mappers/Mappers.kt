package com.philips.cl.daconnect.notification.mappers

import com.philips.cl.daconnect.core.Mapper
import com.philips.cl.daconnect.notification.model.DeviceNotificationConfig
import unnamed.ResponseWithDeviceId

/**
 * Groups the mapper contracts used by the notification feature under one namespace.
 */
interface Mappers {
    interface DeviceNotificationConfigToDomainModel :
        Mapper.ToDomainModel<ResponseWithDeviceId, DeviceNotificationConfig>
}
