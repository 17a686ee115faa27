/*
 * Groups the device-shadow commands. Each nested data class implements RemoteControlCommand rather
 * than extending the sealed parent. Each one fixes its topic as a GET or UPDATE and builds its
 * JSON body once, at construction.
 */
package com.philips.cl.daconnect.device_control.model.remote

import com.google.gson.Gson
import com.philips.cl.daconnect.core.device.RemoteControlInfo
import com.philips.cl.daconnect.device_control.model.internal.TopicPublish

internal sealed class ControlCommand {
    data class GetCurrentState(override val remoteControlInfo: RemoteControlInfo) : RemoteControlCommand {
        override val topicPublish: TopicPublish = TopicPublish.GET
        /**
         * A get request carries only an empty JSON object as its body.
         */
        override val data: String = "{}"
    }

    data class UpdatePowerState(override val remoteControlInfo: RemoteControlInfo, val powerOn: Boolean, val gson: Gson) : RemoteControlCommand {
        override val topicPublish: TopicPublish = TopicPublish.UPDATE
        /**
         * For powerOn true, Gson produces {"state":{"desired":{"powerOn":true}}}, which asks the
         * shadow for this desired state.
         */
        override val data: String = gson.toJson(
            mapOf(
                "state" to mapOf(
                    "desired" to mapOf<String, Any>(
                        "powerOn" to powerOn
                    )
                )
            )
        ).toString()
    }

    data class UpdateTimeZone(
        override val remoteControlInfo: RemoteControlInfo,
        val timeZonePosixValue: String,
        val timeZoneIanaValue: String,
        val gson: Gson
    ) : RemoteControlCommand {
        override val topicPublish: TopicPublish = TopicPublish.UPDATE
        /**
         * Both time zone forms are nested together under state.desired.timezones, as posix and
         * iana.
         */
        override val data: String = gson.toJson(
            mapOf(
                "state" to mapOf(
                    "desired" to mapOf(
                        "timezones" to mapOf(
                            "posix" to timeZonePosixValue,
                            "iana" to timeZoneIanaValue
                        )
                    )
                )
            )
        ).toString()
    }

}
