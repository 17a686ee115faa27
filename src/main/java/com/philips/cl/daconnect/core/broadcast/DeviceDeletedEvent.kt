/*
 * A local event that carries one device id; events with equal ids are equal.
 */
package com.philips.cl.daconnect.core.broadcast

import com.philips.cl.daconnect.core.device.DeviceId

internal data class DeviceDeletedEvent(
    internal val deviceId: DeviceId
) : LocalEvent()
