/*
 * Describes a device-shadow command. Implementers supply the topic kind, device info and JSON
 * body, while QoS and the full topic come from defaults.
 */
package com.philips.cl.daconnect.device_control.model.remote

import com.philips.cl.daconnect.core.device.RemoteControlInfo
import com.philips.cl.daconnect.device_control.model.internal.QoS
import com.philips.cl.daconnect.device_control.model.internal.TopicPublish

interface RemoteControlCommand {
    val topicPublish: TopicPublish
    val remoteControlInfo: RemoteControlInfo
    val data: String
    val qoS: QoS
        get() = QoS.AT_LEAST_ONCE

    /**
     * For thing name X and ending E this yields $aws/things/XE, and the escaped dollar stays
     * literal.
     */
    val shadowTopic: String
        get() = "\$aws/things/${remoteControlInfo.thingName.value}${topicPublish.ending}"
}
